package com.norneno.tiny.wonhot.model;

/**
 * The answer to a feedback post (action 11); only its arrival counts.
 */
public class FeedBackResponse {
}
