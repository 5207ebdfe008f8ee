package com.talrorel.api.common.request;

import com.talrorel.common.enums.TalrorelRole;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QueryUserRequest extends TalrorelRequest {

    /**
     * This class declares its own role, defaulting to SELF, separate from TalrorelRequest's role.
     */
    private String mobile;
    /**
     * The setter and the generated getter both use this class's role, so the inherited role field
     * stays unset.
     */
    @Override
    public void setRole(TalrorelRole role) {
        this.role = role;
    }
    private TalrorelRole role = TalrorelRole.SELF;
}
