/*
 * Stores shared content as a Serializable record that afinal maps to the "system_share" table. It
 * only holds and returns its fields and has no logic of its own.
 */
package com.privovel.app.model;

import com.privovel.app.interfaces.IModel;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "system_share")
public class SystemShareBean implements IModel,Serializable{

    @Transient
    private static final long serialVersionUID = 6583215835697063021L;
    
    private String extra_stream;
    private String extra_subject;
    private String extra_text;
    private String extra_title;
    
    @Id
    private int id;
    private String img_first;
    private String type;
    private String user_id;
    
    public String getExtra_stream() {
        return extra_stream;
    }
    public void setExtra_stream(String extra_stream) {
        this.extra_stream = extra_stream;
    }
    public String getExtra_subject() {
        return extra_subject;
    }
    public void setExtra_subject(String extra_subject) {
        this.extra_subject = extra_subject;
    }
    public String getExtra_text() {
        return extra_text;
    }
    public void setExtra_text(String extra_text) {
        this.extra_text = extra_text;
    }
    public String getExtra_title() {
        return extra_title;
    }
    public void setExtra_title(String extra_title) {
        this.extra_title = extra_title;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getImg_first() {
        return img_first;
    }
    public void setImg_first(String img_first) {
        this.img_first = img_first;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getUser_id() {
        return user_id;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    
}
