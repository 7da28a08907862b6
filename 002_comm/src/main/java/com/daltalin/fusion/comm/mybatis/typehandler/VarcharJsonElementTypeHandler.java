/*
 * Lets MyBatis store Gson JsonElement values in VARCHAR columns: each value is written as its JSON
 * text, and each read parses the column string back into a tree. The three read overrides differ
 * only in how they fetch the string and all go through parse, so SQL NULL becomes a null element.
 */
package com.daltalin.fusion.comm.mybatis.typehandler;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedJdbcTypes;
import org.apache.ibatis.type.MappedTypes;

@MappedJdbcTypes({ JdbcType.VARCHAR })
@MappedTypes({ JsonElement.class })
public class VarcharJsonElementTypeHandler extends BaseTypeHandler<JsonElement> {

    @Override
    public void setNonNullParameter(final PreparedStatement ps, final int i, final JsonElement parameter, final JdbcType jdbcType)
            throws SQLException {
        // BaseTypeHandler sends null parameters to setNull itself, so parameter is non-null here;
        // toString gives compact JSON such as {"a":1}.
        ps.setString(i, parameter.toString());
    }

    @Override
    public JsonElement getNullableResult(final ResultSet rs, final String columnName) throws SQLException {
        return parse(rs.getString(columnName));
    }

    @Override
    public JsonElement getNullableResult(final ResultSet rs, final int columnIndex) throws SQLException {
        return parse(rs.getString(columnIndex));
    }

    @Override
    public JsonElement getNullableResult(final CallableStatement cs, final int columnIndex) throws SQLException {
        return parse(cs.getString(columnIndex));
    }

    private JsonElement parse(final String json) {
        // Malformed column text makes JsonParser throw JsonSyntaxException, which escapes the
        // getter unchanged.
        return Optional.ofNullable(json).map(JsonParser::parseString).orElse(null);
    }
}
