package com.norneno.tiny.wonhot.model;

/**
 * The search part of a request context (reqData.addInreq); nothing reads or writes it.
 */
public class LabelSearchStruct {
}
