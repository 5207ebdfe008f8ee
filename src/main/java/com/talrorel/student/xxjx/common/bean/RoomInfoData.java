package com.talrorel.student.xxjx.common.bean;

/** An online class's room (the "roomInfo" of the room answer). */
public class RoomInfoData {
    /**
     * Both are text; a field the answer did not fill stays null.
     */
    private String roomId;
    private String roomUrl;

    public String getRoomId() { return roomId; }
    public String getRoomUrl() { return roomUrl; }
}
