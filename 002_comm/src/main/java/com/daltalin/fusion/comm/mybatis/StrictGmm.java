/*
 * Mapper contract narrowed to StrictGvo records; MyBatisPlugin chooses it when strict is true.
 */
package com.daltalin.fusion.comm.mybatis;

public interface StrictGmm<V extends StrictGvo<V>, M extends StrictGmm<V, M>> extends Gmm<V, M> {
}
