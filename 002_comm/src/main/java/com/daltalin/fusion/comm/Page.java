package com.daltalin.fusion.comm;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.function.Function;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Accessors are fluent, so the fields read as cur(), len(), total() and records(), with no get
 * prefix.
 */
@RequiredArgsConstructor
@Getter
@Accessors(fluent = true)
@ToString
@EqualsAndHashCode
public final class Page<T> {

    private final int cur;

    private final int len;

    private final int total;

    private final List<T> records;


    /**
     * 转换类型
     *
     * @param page       原始 page
     * @param operator   转换函数
     * @param <T>        原始对象的类型
     * @param <R>        目标对象的类型
     * @return 返回目标 page 对象
     */
    public static <T, R> Page<R> of(Page<T> page, Function<T, R> operator) {
        // The paging numbers carry over unchanged and only the records are mapped. The new list is
        // immutable and throws if the operator returns null.
        return new Page<>(page.cur, page.len, page.total,
                page.records.stream().map(operator).collect(ImmutableList.toImmutableList()));
    }

}
