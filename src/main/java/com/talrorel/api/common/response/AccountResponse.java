package com.talrorel.api.common.response;

/**
 * 계정 정보 조회 결과
 */
public class AccountResponse {
}
