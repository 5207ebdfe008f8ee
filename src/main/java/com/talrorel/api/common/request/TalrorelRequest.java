/*
 * Base type for the requests here, holding user, session and role next to each subclass's own
 * parameters.
 */
package com.talrorel.api.common.request;

import com.talrorel.api.common.response.Session;
import com.talrorel.api.common.response.User;
import com.talrorel.common.enums.TalrorelRole;
import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class TalrorelRequest {

    private User user;

    private Session session;

    private TalrorelRole role;

}
