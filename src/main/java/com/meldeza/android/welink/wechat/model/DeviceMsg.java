/*
 * Mutable message record sent to a device: an id, a type, the device id and type as strings, the
 * user, and an optional DeviceLocInfo. Every field is set through its own setter, and nothing
 * checks msg_type against whether info is present.
 */
package com.meldeza.android.welink.wechat.model;

/**
 * 发给设备的一条消息
 */
public class DeviceMsg {

    private String msg_id;
    private String msg_type;
    private String device_id;
    private String device_type;
    private String user;
    /**
     * May stay null for messages without a location; toString then prints "null" for it.
     */
    private DeviceLocInfo info;

    public final String getMsg_id() {
        return msg_id;
    }

    public final void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public final String getMsg_type() {
        return msg_type;
    }

    public final void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public final String getDevice_id() {
        return device_id;
    }

    public final void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public final String getDevice_type() {
        return device_type;
    }

    public final void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public final String getUser() {
        return user;
    }

    public final void setUser(String user) {
        this.user = user;
    }

    public final DeviceLocInfo getInfo() {
        return info;
    }

    public final void setInfo(DeviceLocInfo info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // Concatenating info calls DeviceLocInfo's toString; that class defines none, so Object's
        // class-name-and-hash form appears in the output.
        return "DeviceMsg{" +
                "Msg_id='" + msg_id + '\'' +
                ", Msg_type='" + msg_type + '\'' +
                ", Device_id='" + device_id + '\'' +
                ", Device_type='" + device_type + '\'' +
                ", User='" + user + '\'' +
                ", Info=" + info +
                '}';
    }
}
