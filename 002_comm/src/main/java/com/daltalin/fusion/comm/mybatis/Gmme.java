/*
 * Base service that wraps a Gmm mapper, which subclasses pass to the protected constructor. Write
 * methods check the affected row count. Failures throw ContextedRuntimeException carrying the
 * subclass, the input and the count. Lookups by id throw when the row is absent. Paged reads go
 * through PageHelper and come back as Page.
 */
package com.daltalin.fusion.comm.mybatis;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.daltalin.fusion.comm.Page;

import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;
import org.apache.commons.lang3.exception.ContextedRuntimeException;
import org.mybatis.dynamic.sql.select.SelectDSLCompleter;

@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
public abstract class Gmme<M extends Gmm<V, M>, V extends Gvo<V>> {

    @Getter(AccessLevel.PROTECTED)
    @Accessors(fluent = true)
    private final M gmm;

    public int insert(V record) {
        // Delegates to insertSelective, so null fields are left out of the insert; the returned
        // count is not checked.
        return gmm().insertSelective(record);
    }

    public void update(V record) {
        int count = gmm().updateByPrimaryKeySelective(record);
        // A count of 0, meaning no row with that key, throws just as a count above 1 does.
        if (count != 1) {
            throw new ContextedRuntimeException("update").addContextValue("class", getClass())
                    .addContextValue("record", record).addContextValue("count", count);
        }
    }

    public void delete(long id) {
        int count = gmm().deleteByPrimaryKey(id);
        if (count != 1) {
            throw new ContextedRuntimeException("delete").addContextValue("class", getClass())
                    .addContextValue("id", id).addContextValue("count", count);
        }
    }

    public V select(long id) {
        // An empty Optional becomes an exception, so callers never receive null.
        return gmm().selectByPrimaryKey(id).orElseThrow(() ->
                new ContextedRuntimeException("object not found")
                        .addContextValue("class", getClass())
                        .addContextValue("id", id)
        );
    }

    public Page<V> all(int cur, int len) {
        return paging(cur, len, SelectDSLCompleter.allRows());
    }

    public List<V> all() {
        return gmm().select(SelectDSLCompleter.allRows());
    }

    protected Page<V> paging(final int cur, final int len, SelectDSLCompleter completer) {
        // startPage binds paging to the next query on this thread, so the select must run inside
        // the lambda to receive the limit and the total count.
        PageInfo<V> pi = PageHelper.startPage(cur, len).doSelectPageInfo(() -> gmm().select(completer));
        // cur and len are echoed as requested, and the long total is narrowed to int.
        return new Page<>(cur, len, (int) pi.getTotal(), pi.getList());
    }

}
