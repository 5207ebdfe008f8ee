package com.umeng.update;

/**
 * Stand-in for Umeng's self-update answer (com.umeng.update.UpdateResponse): the change log the
 * app shows.
 */
public class UpdateResponse {

    public String updateLog;
}
