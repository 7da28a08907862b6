package com.daltalin.fusion.comm.mybatis;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.ArrayList;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.mybatis.generator.api.MyBatisGenerator;
import org.mybatis.generator.config.xml.ConfigurationParser;
import org.mybatis.generator.internal.DefaultShellCallback;

class MyBatisPluginTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps this named database alive after the connection closes, so the
     * generator's own connection still sees the table.
     */
    private static final String URL = "jdbc:h2:mem:gen;DB_CLOSE_DELAY=-1";

    @TempDir
    Path dir;

    @ParameterizedTest
    @CsvSource({"false, Gvo, Gmm", "true, StrictGvo, StrictGmm"})
    void generates(String strict, String gvo, String gmm) throws Exception {
        try (var conn = DriverManager.getConnection(URL, "sa", ""); var st = conn.createStatement()) {
            // "if not exists" is needed because the database outlives the first parameterized run
            // in the same JVM.
            st.execute("create table if not exists item (id bigint primary key, name varchar(32), ct timestamp, ut timestamp)");
        }
        // %3$s reuses the third argument, so model and mapper land in the same dir. Unquoted H2
        // names are stored upper-case, hence ITEM.
        var xml = """
                <!DOCTYPE generatorConfiguration PUBLIC "-//mybatis.org//DTD MyBatis Generator Configuration 1.0//EN"
                        "http://mybatis.org/dtd/mybatis-generator-config_1_0.dtd">
                <generatorConfiguration>
                    <context id="h2" targetRuntime="MyBatis3DynamicSql">
                        <plugin type="com.daltalin.fusion.comm.mybatis.MyBatisPlugin">
                            <property name="strict" value="%s"/>
                        </plugin>
                        <jdbcConnection driverClass="org.h2.Driver" connectionURL="%s" userId="sa" password=""/>
                        <javaTypeResolver><property name="useJSR310Types" value="true"/></javaTypeResolver>
                        <javaModelGenerator targetPackage="gen" targetProject="%s"/>
                        <javaClientGenerator targetPackage="gen" targetProject="%3$s"/>
                        <table tableName="ITEM"/>
                    </context>
                </generatorConfiguration>
                """.formatted(strict, URL, dir);
        var warnings = new ArrayList<String>();
        var config = new ConfigurationParser(warnings).parseConfiguration(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // Passing true overwrites files that already exist. The null means no progress callback.
        new MyBatisGenerator(config, new DefaultShellCallback(true), warnings).generate(null);

        var model = Files.readString(dir.resolve("gen/Item.java"));
        var mapper = Files.readString(dir.resolve("gen/ItemMapper.java"));
        // strict=true switches the marker interfaces to StrictGvo and StrictGmm.
        assertTrue(model.contains("public class Item implements " + gvo + "<Item> {"), model);
        assertTrue(mapper.contains(" " + gmm + "<Item, ItemMapper>"), mapper);
    }
}
