package io.dcloud.common.core;

/**
 * Package-private lifecycle state codes, from 0 for none to 3 for stopped.
 */
interface StateCodes {
int STATE_NONE = 0;
int STATE_STARTED = 1;
int STATE_READY = 2;
int STATE_STOPPED = 3;
}
