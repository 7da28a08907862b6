/*
 * MyBatis Generator plugin that makes generated record classes implement Gvo and generated mapper
 * interfaces extend Gmm. The strict property switches these to StrictGvo and StrictGmm. The
 * generator calls the overridden hooks while it builds each table's code, and returning true keeps
 * the element in the output. Two private helpers can rename support-class fields and emit an
 * updateByIdCtUt method.
 */
package com.daltalin.fusion.comm.mybatis;

import com.daltalin.fusion.comm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.mybatis.generator.api.IntrospectedTable;
import org.mybatis.generator.api.PluginAdapter;
import org.mybatis.generator.api.dom.java.Field;
import org.mybatis.generator.api.dom.java.FullyQualifiedJavaType;
import org.mybatis.generator.api.dom.java.Interface;
import org.mybatis.generator.api.dom.java.Method;
import org.mybatis.generator.api.dom.java.Parameter;
import org.mybatis.generator.api.dom.java.TopLevelClass;

public class MyBatisPlugin extends PluginAdapter {

    @Override
    public boolean validate(List<String> warnings) {
        // Returning true keeps the plugin active without any property checks.
        return true;
    }

    @Override
    public boolean modelBaseRecordClassGenerated(TopLevelClass clz, IntrospectedTable tbl) {
        // The record class is edited in place before it is written out.
        addGvoInterface(clz);
        return true;
    }

    @Override
    public boolean clientGenerated(Interface itf, IntrospectedTable tbl) {
        addGmmInterface(itf, tbl);
        return true;
    }

    @Override
    public boolean clientGeneralUpdateMethodGenerated(Method method, Interface itf, IntrospectedTable tbl) {
        // Returning true leaves the generated general update method in the mapper.
        return true;
    }

    @Override
    public boolean dynamicSqlSupportGenerated(TopLevelClass supportClass, IntrospectedTable introspectedTable) {
        return true;
    }

    /**
     * 将 {@link SqlTable} 类中的成员都强制转换成大写
     */
    @SuppressWarnings("unused")
    private void supportClassFieldNameToUpper(TopLevelClass clazz, IntrospectedTable tbl) {
        // Working on a copy means removing fGvo below leaves clazz's own field list unchanged.
        List<Field> fields = new ArrayList<>(clazz.getFields());

        // 不处理类型为实体类的字段
        Field fGvo = fields.stream()
                .filter(f -> tbl.getBaseRecordType().endsWith(f.getType().toString()))
                .findFirst()
                .orElseThrow(NullPointerException::new);
        // The entity field is excluded from the loop because it is renamed separately.
        fields.remove(fGvo);

        // 实体类字段同步修改
        String oldName = fGvo.getName();
        // Both names are fixed before the loop so every initializer is rewritten with the same
        // pair.
        String newName = StringUtil.toStaticConstantName(oldName);
        fGvo.setName(newName);

        // 修改其他静态字段的名字，以及初始化时的实体类引用名字
        fields.forEach(f -> {
            // A plain text replace rewrites each occurrence of the old name in the initializer. A
            // field without an initializer is given null.
            f.setName(StringUtil.toStaticConstantName(f.getName()));
            // 替换初始化字符串中的实体类字段名
            f.setInitializationString(f.getInitializationString()
                    .map(str -> str.replace(oldName, newName))
                    .orElse(null));
        });
    }

    private void addGvoInterface(TopLevelClass clz) {
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
        // misspelled property selects the plain interfaces.
        boolean strict = Boolean.parseBoolean(getProperties().getProperty("strict", "false"));
        Class<?> clazz = strict ? StrictGvo.class : Gvo.class;
        clz.addImportedType(clazz.getName());
        FullyQualifiedJavaType gvoType = new FullyQualifiedJavaType(clazz.getName());
        // The class's own type becomes the type argument, so record User gets Gvo<User>.
        gvoType.addTypeArgument(clz.getType());
        clz.addSuperInterface(gvoType);
    }

    private void addGmmInterface(final Interface itf, final IntrospectedTable tbl) {
        boolean strict = Boolean.parseBoolean(getProperties().getProperty("strict", "false"));
        Class<?> clazz = strict ? StrictGmm.class : Gmm.class;
        itf.addImportedType(new FullyQualifiedJavaType(clazz.getName()));
        FullyQualifiedJavaType gmmType = new FullyQualifiedJavaType(clazz.getName());
        // Arguments follow Gmm's order, record first and then the mapper itself, giving UserMapper
        // extends Gmm<User, UserMapper>.
        gmmType.addTypeArgument(new FullyQualifiedJavaType(tbl.getBaseRecordType()));
        gmmType.addTypeArgument(itf.getType());
        itf.addSuperInterface(gmmType);
    }

    @SuppressWarnings("unused")
    private void addMethodUpdateByIdCtUt(Interface itf, IntrospectedTable tbl) {
        // Builds the body as source lines for an update(c -> c ...) chain.
        Method md = new Method("updateByIdCtUt");
        md.setDefault(true);
        md.addParameter(new Parameter(new FullyQualifiedJavaType(tbl.getBaseRecordType()), "record"));
        md.setReturnType(FullyQualifiedJavaType.getIntInstance());
        md.addBodyLine("return update(c -> c");
        // code: set api
        tbl.getBaseColumns().stream()
                .filter(col -> !col.getJavaProperty().equals("id"))
                .filter(col -> !col.getJavaProperty().equals("ct"))
                .filter(col -> !col.getJavaProperty().equals("ut"))
                .forEach(col -> md.addBodyLine(String.format("    .set(%s).equalToWhenPresent(record::get%s)", col.getJavaProperty(), StringUtil.firstLetterToUpper(col.getJavaProperty()))));
        // code: @id, where api
        md.addBodyLine("    .where(id, isEqualTo(record::getId))");
        // id, ct and ut are left out of the set calls. Instead they form the where clause, so the
        // update matches a row only when all three equal the record's values.
        md.addBodyLine("    .and(ct, isEqualTo(record::getCt))");
        md.addBodyLine("    .and(ut, isEqualTo(record::getUt))");
        // Closes the update( call opened by the first body line.
        md.addBodyLine(");");
        itf.addMethod(md);
    }

}
