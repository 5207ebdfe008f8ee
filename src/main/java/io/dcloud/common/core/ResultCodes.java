package io.dcloud.common.core;

/**
 * Result codes from CODE_NONE (-1) to CODE_UNSUPPORTED (5), added to those of the parent
 * interface.
 */
public interface ResultCodes extends BaseCodes {
int CODE_NONE = -1;
int CODE_OK = 0;
int CODE_ERROR = 1;
int CODE_PENDING = 2;
int CODE_CANCELLED = 3;
int CODE_TIMEOUT = 4;
int CODE_UNSUPPORTED = 5;
}
