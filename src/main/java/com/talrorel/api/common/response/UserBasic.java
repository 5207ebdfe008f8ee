package com.talrorel.api.common.response;

import java.io.Serializable;

import lombok.Data;

/**
 * 用户基本信息
 */
@Data
public class UserBasic implements Serializable {

    private static final long serialVersionUID = 1L;
}
