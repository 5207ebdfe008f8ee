/*
 * Serializable holder for a parameter map passed between screens as an Intent extra.
 */
package com.talrorel.student.vender.common;

import java.io.Serializable;
import java.util.Map;

/**
 * 在界面之间传递的参数表（Intent 的 Serializable extra）
 */
public class ParamHolder implements Serializable {

    /**
     * The map's values must also be serializable for the extra to be written.
     */
    private Map<String, Object> paraMap;

    public Map<String, Object> getParaMap() {
        return paraMap;
    }

    public void setParaMap(Map<String, Object> paraMap) {
        this.paraMap = paraMap;
    }
}
