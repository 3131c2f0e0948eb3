package com.evtevo.hiconicsdoctor.main.doctor.model;

/**
 * Reply to a chat message sent to the doctor (userchat/add). ret is read as text ("9" is a
 * refusal); tip is a notice about the service use shown at the top of the chat.
 */
public class DialogueSubmit {
    private String ret;
    private String msg;
    private String tip;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
