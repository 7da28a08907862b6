package com.daltalin.fusion.comm.mybatis;

import com.google.gson.JsonElement;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Item implements Gvo<Item> {

    private Long id;

    private String name;

    private JsonElement data;
}
