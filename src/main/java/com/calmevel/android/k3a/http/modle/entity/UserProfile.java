/*
 * Serializable record of a user's identity, contact details, address, department and position ids,
 * Lognum, Ip and Lasted, filled and read through one getter and setter per field, with toString
 * printing every field. The field names start with a capital letter while the accessors use camel
 * case, so getId reads Id and setRealname writes Realname. Any code that maps objects by field
 * name through reflection sees the capitalised names.
 */
package com.calmevel.android.k3a.http.modle.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field changes that value, and instances serialized before the change then fail to
 * deserialize with InvalidClassException.
 */
public class UserProfile implements Serializable {

    /**
     * Id, Departid and Positionid are long while Sex, Lognum and Lasted are int; when never set,
     * the numbers stay 0 and the strings stay null.
     */
    private long Id;
    private String Realname;
    private int Sex;
    private String Birth;
    private String Email;
    private String Webchat;
    private String Qq;
    private String Phone;
    private String Tel;
    private String Address;
    private String Emercontact;
    private String Emerphone;
    private long Departid;
    private long Positionid;
    private int Lognum;
    private String Ip;
    private int Lasted;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        this.Id = id;
    }

    public String getRealname() {
        return Realname;
    }

    public void setRealname(String realname) {
        this.Realname = realname;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        this.Sex = sex;
    }

    public String getBirth() {
        return Birth;
    }

    public void setBirth(String birth) {
        this.Birth = birth;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getWebchat() {
        return Webchat;
    }

    public void setWebchat(String webchat) {
        this.Webchat = webchat;
    }

    public String getQq() {
        return Qq;
    }

    public void setQq(String qq) {
        this.Qq = qq;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        this.Tel = tel;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getEmercontact() {
        return Emercontact;
    }

    public void setEmercontact(String emercontact) {
        this.Emercontact = emercontact;
    }

    public String getEmerphone() {
        return Emerphone;
    }

    public void setEmerphone(String emerphone) {
        this.Emerphone = emerphone;
    }

    public long getDepartid() {
        return Departid;
    }

    public void setDepartid(long departid) {
        this.Departid = departid;
    }

    public long getPositionid() {
        return Positionid;
    }

    public void setPositionid(long positionid) {
        this.Positionid = positionid;
    }

    public int getLognum() {
        return Lognum;
    }

    public void setLognum(int lognum) {
        this.Lognum = lognum;
    }

    public String getIp() {
        return Ip;
    }

    public void setIp(String ip) {
        this.Ip = ip;
    }

    public int getLasted() {
        return Lasted;
    }

    public void setLasted(int lasted) {
        this.Lasted = lasted;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation in field order, wrapping string fields in single
        // quotes but not numbers, and a null string prints as the word null: Id=7 with no Realname
        // gives UserProfile{Id=7, Realname='null', Sex=0, ...}.
        return "UserProfile{" +
                "Id=" + Id +
                ", Realname='" + Realname + '\'' +
                ", Sex=" + Sex +
                ", Birth='" + Birth + '\'' +
                ", Email='" + Email + '\'' +
                ", Webchat='" + Webchat + '\'' +
                ", Qq='" + Qq + '\'' +
                ", Phone='" + Phone + '\'' +
                ", Tel='" + Tel + '\'' +
                ", Address='" + Address + '\'' +
                ", Emercontact='" + Emercontact + '\'' +
                ", Emerphone='" + Emerphone + '\'' +
                ", Departid=" + Departid +
                ", Positionid=" + Positionid +
                ", Lognum=" + Lognum +
                ", Ip='" + Ip + '\'' +
                ", Lasted=" + Lasted +
                '}';
    }
}
