package com.valrerex.analitics.bean;

import java.util.HashMap;

/**
 * 自定义事件的参数, 进入 customInfo
 */
public class MapData extends HashMap<String, String> implements JsonBean {
}
