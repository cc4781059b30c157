/*
 * Carries one shared record of a count, a type string, a load time and a timestamp string, reached
 * through getInstance. Since every caller gets the same object, a value set in one place is seen
 * by all later readers until it is overwritten.
 */
package com.valrerex.analitics.bean;

public class Type19Data {
    //用来计数
    private int number;
    private String type;
    //加载耗时
    private float loadTime;
    private String timestamp;

    private static Type19Data instance;

    /**
     * Creates the object on the first call and returns that same one afterwards; its fields start
     * as 0, null, 0.0f and null.
     */
    public static Type19Data getInstance() {
        if (instance == null) {
            instance = new Type19Data();
        }
        return instance;
    }

    public float getLoadTime() {
        return loadTime;
    }

    public int getNumber() {
        return number;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public void setLoadTime(float loadTime) {
        this.loadTime = loadTime;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Type19Data{" +
                "type='" + type + '\'' +
                ", loadTime=" + loadTime +
                ", timestamp='" + timestamp + '\'' +
                ", number=" + number +
                '}';
    }
}
