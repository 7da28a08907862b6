package com.daltalin.fusion.comm.mybatis;

import static org.mybatis.dynamic.sql.SqlBuilder.isEqualTo;

import com.daltalin.fusion.comm.mybatis.typehandler.VarcharJsonElementTypeHandler;
import com.google.gson.JsonElement;

import java.sql.JDBCType;
import java.util.List;
import java.util.Optional;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.ResultMap;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;
import org.apache.ibatis.type.JdbcType;
import org.mybatis.dynamic.sql.BasicColumn;
import org.mybatis.dynamic.sql.SqlColumn;
import org.mybatis.dynamic.sql.SqlTable;
import org.mybatis.dynamic.sql.delete.render.DeleteStatementProvider;
import org.mybatis.dynamic.sql.insert.render.InsertStatementProvider;
import org.mybatis.dynamic.sql.select.SelectDSLCompleter;
import org.mybatis.dynamic.sql.select.render.SelectStatementProvider;
import org.mybatis.dynamic.sql.update.render.UpdateStatementProvider;
import org.mybatis.dynamic.sql.util.SqlProviderAdapter;
import org.mybatis.dynamic.sql.util.mybatis3.MyBatis3Utils;

/**
 * The mapper that MyBatis Generator's MyBatis3DynamicSql writes for table item, with the methods Gmme calls.
 */
public interface ItemMapper extends Gmm<Item, ItemMapper> {

    /**
     * The table and column names must match the table that GmmeTest creates.
     */
    final class ItemTable extends SqlTable {
        final SqlColumn<Long> id = column("id", JDBCType.BIGINT);
        final SqlColumn<String> name = column("name", JDBCType.VARCHAR);
        /**
         * The type handler, given by class name, stores JsonElement as text in the varchar column.
         */
        final SqlColumn<JsonElement> data = column("data", JDBCType.VARCHAR, VarcharJsonElementTypeHandler.class.getName());

        ItemTable() {
            super("item");
        }
    }

    ItemTable item = new ItemTable();

    /**
     * The shared column list for both selectMany and selectOne.
     */
    BasicColumn[] selectList = BasicColumn.columnList(item.id, item.name, item.data);

    @InsertProvider(type = SqlProviderAdapter.class, method = "insert")
    int insert(InsertStatementProvider<Item> insertStatement);

    @UpdateProvider(type = SqlProviderAdapter.class, method = "update")
    int update(UpdateStatementProvider updateStatement);

    @DeleteProvider(type = SqlProviderAdapter.class, method = "delete")
    int delete(DeleteStatementProvider deleteStatement);

    @SelectProvider(type = SqlProviderAdapter.class, method = "select")
    @Results(id = "ItemResult", value = {
            @Result(column = "id", property = "id", jdbcType = JdbcType.BIGINT, id = true),
            @Result(column = "name", property = "name", jdbcType = JdbcType.VARCHAR),
            @Result(column = "data", property = "data", typeHandler = VarcharJsonElementTypeHandler.class, jdbcType = JdbcType.VARCHAR)
    })
    List<Item> selectMany(SelectStatementProvider selectStatement);

    @SelectProvider(type = SqlProviderAdapter.class, method = "select")
    @ResultMap("ItemResult")
    Optional<Item> selectOne(SelectStatementProvider selectStatement);

    /**
     * Only non-null properties are inserted, so a null data value leaves the column null.
     */
    @Override
    default int insertSelective(Item record) {
        return MyBatis3Utils.insert(this::insert, record, item, c -> c
                .map(item.id).toPropertyWhenPresent("id", record::getId)
                .map(item.name).toPropertyWhenPresent("name", record::getName)
                .map(item.data).toPropertyWhenPresent("data", record::getData));
    }

    /**
     * Null properties are skipped rather than set to null, so this update cannot clear a column. A
     * missing id returns 0.
     */
    @Override
    default int updateByPrimaryKeySelective(Item record) {
        return MyBatis3Utils.update(this::update, item, c -> c
                .set(item.name).equalToWhenPresent(record::getName)
                .set(item.data).equalToWhenPresent(record::getData)
                .where(item.id, isEqualTo(record::getId)));
    }

    @Override
    default int deleteByPrimaryKey(Long id) {
        // Returns the number of rows deleted, which is 0 when the id is absent.
        return MyBatis3Utils.deleteFrom(this::delete, item, c -> c.where(item.id, isEqualTo(id)));
    }

    @Override
    default List<Item> select(SelectDSLCompleter completer) {
        return MyBatis3Utils.selectList(this::selectMany, selectList, item, completer);
    }

    /**
     * Returns an empty Optional when no row matches. The primary key keeps it to at most one row.
     */
    @Override
    default Optional<Item> selectByPrimaryKey(Long id) {
        return MyBatis3Utils.selectOne(this::selectOne, selectList, item, c -> c.where(item.id, isEqualTo(id)));
    }
}
