package com.daltalin.fusion.comm.mybatis;

/**
 * Generic Value Object
 */
public interface Gvo<V extends Gvo<V>> {
}
