package com.valrerex.analitics.bean;

/**
 * 可上报的数据, FormatJson.combineJson 按具体类型合并到对应的缓冲区
 */
public interface JsonBean {
}
