package com.norneno.tiny.wonhot.model;

/**
 * One service of ServiceInfo.iServiceList; nothing reads or writes it.
 */
public class ServiceRecord {
}
