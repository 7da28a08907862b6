package com.daltalin.fusion.comm.mybatis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.daltalin.fusion.comm.Page;
import com.github.pagehelper.PageInterceptor;
import com.google.gson.JsonParser;

import java.util.List;

import org.apache.commons.lang3.exception.ContextedRuntimeException;
import org.apache.ibatis.datasource.unpooled.UnpooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GmmeTest {

    static class ItemDao extends Gmme<ItemMapper, Item> {
        ItemDao(ItemMapper mapper) {
            super(mapper);
        }
    }

    private SqlSession session;

    private ItemDao dao;

    @BeforeEach
    void setUp() throws Exception {
        // "jdbc:h2:mem:" gives each connection its own private database, so the table has to be
        // created on the session's own connection.
        var cfg = new Configuration(new Environment("test", new JdbcTransactionFactory(),
                new UnpooledDataSource("org.h2.Driver", "jdbc:h2:mem:", "sa", "")));
        // dao.all(page, size) depends on this interceptor for paging and the total count.
        cfg.addInterceptor(new PageInterceptor());
        cfg.addMapper(ItemMapper.class);
        // With autocommit on, each dao call is visible to the next one without a commit.
        session = new SqlSessionFactoryBuilder().build(cfg).openSession(true);
        try (var st = session.getConnection().createStatement()) {
            st.execute("create table item (id bigint primary key, name varchar(32), data varchar(255))");
        }
        dao = new ItemDao(session.getMapper(ItemMapper.class));
    }

    @AfterEach
    void tearDown() {
        session.close();
    }

    @Test
    void crud() {
        var one = new Item(1L, "one", null);
        dao.insert(one);
        dao.insert(new Item(2L, "two", null));
        assertEquals(one, dao.select(1));

        dao.update(new Item(1L, "uno", null));
        assertEquals("uno", dao.select(1).getName());

        dao.delete(2);
        assertEquals(List.of(new Item(1L, "uno", null)), dao.all());
    }

    @Test
    void jsonColumn() {
        var data = JsonParser.parseString("{\"k\":[1,\"v\"]}");
        dao.insert(new Item(1L, "one", data));
        dao.insert(new Item(2L, "two", null));
        assertEquals(data, dao.select(1).getData());
        // A null column reads back as Java null, not as a JSON null element.
        assertNull(dao.select(2).getData());
    }

    @Test
    void paging() {
        for (long id = 1; id <= 5; id++) {
            dao.insert(new Item(id, "n" + id, null));
        }
        // Page 2 of size 2 over ids 1 to 5 holds ids 3 and 4. The total still counts all 5 rows.
        Page<Item> page = dao.all(2, 2);
        assertEquals(5, page.total());
        assertEquals(List.of(3L, 4L), page.records().stream().map(Item::getId).toList());
    }

    @Test
    void missingId() {
        // A missing id throws instead of returning null or a zero count.
        assertThrows(ContextedRuntimeException.class, () -> dao.select(9));
        assertThrows(ContextedRuntimeException.class, () -> dao.update(new Item(9L, "x", null)));
        assertThrows(ContextedRuntimeException.class, () -> dao.delete(9));
    }
}
