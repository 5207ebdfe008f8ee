/*
 * Serializable bean describing one aid tool file by name, file name, MIME type, size, URL,
 * favourite count and insert time.
 */
package com.talrorel.api.tchr.response;

import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class AidToolInfo implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable after compatible edits.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;

    private Integer favNum;

    private String toolNm;

    private String fileNm;

    private String mimeType;

    private Integer size;

    private String url;

    private Date insrtTmstmp;
}
