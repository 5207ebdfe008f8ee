/*
 * Holds shared constants: a Base64-encoded RSA public key and the UTF-8 charset name.
 */
package com.talrorel.config;

public interface SecurityConfig {
    /**
     * RSA公钥，可对外公开
     */
    String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA" +
            "4GNADCBiQKBgQC0ic/H/zy8TnSZaz9Zd95/DgdPhmg9zewRvIhTAUMUhpvaBliuZYZSbo8/dLuzGsZ8/e5L++f/Qf7HQ+HA/dWwd/MWcUU/bY/Up5jTkJMzNKGV4kqDIeYFkMBYdyvX1H4wqrhVMjEHmN++DBC2i2/1IUHbn8xxq71SvzQS8P7tpQIDAQAB";
    /**
     * Charset name as a string, for APIs that take the name and not a Charset object.
     */
    String UTF_8 = "UTF-8";

}
