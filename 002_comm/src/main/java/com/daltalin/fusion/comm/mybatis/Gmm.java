/*
 * Mapper contract where every operation defaults to throwing UnsupportedOperationException, so a
 * mapper supports only what it overrides. V is the record type and M is the mapper's own type.
 * MyBatisPlugin adds this interface to generated mappers, and Gmme calls through it.
 */
package com.daltalin.fusion.comm.mybatis;

import java.util.List;
import java.util.Optional;

import org.mybatis.dynamic.sql.select.CountDSLCompleter;
import org.mybatis.dynamic.sql.select.SelectDSLCompleter;

/**
 * Generic Mybatis Mapper
 */
public interface Gmm<V extends Gvo<V>, M extends Gmm<V, M>> {

    default int insert(V record) {
        throw new UnsupportedOperationException();
    }

    /**
     * Insert a record, don't insert the null value.
     */
    default int insertSelective(V record) {
        throw new UnsupportedOperationException();
    }

    default int updateByPrimaryKey(V record) {
        throw new UnsupportedOperationException();
    }

    /**
     * Gmme.update requires this to report exactly one affected row.
     */
    default int updateByPrimaryKeySelective(V record) {
        throw new UnsupportedOperationException();
    }

    /**
     * Gmme.delete passes a primitive long, which autoboxes to this Long, and requires a count of
     * 1.
     */
    default int deleteByPrimaryKey(Long id) {
        throw new UnsupportedOperationException();
    }

    default long count(CountDSLCompleter completer) {
        throw new UnsupportedOperationException();
    }

    default Optional<V> selectOne(SelectDSLCompleter completer) {
        throw new UnsupportedOperationException();
    }

    /**
     * Gmme.paging calls this inside PageHelper, so the page limit applies to the query it runs.
     */
    default List<V> select(SelectDSLCompleter completer) {
        throw new UnsupportedOperationException();
    }

    /**
     * Select by the primary key.
     */
    default Optional<V> selectByPrimaryKey(Long id) {
        throw new UnsupportedOperationException();
    }

}
