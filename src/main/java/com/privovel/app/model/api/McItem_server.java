/*
 * A message-centre entry stored in the afinal SQLite table McItem_server, with a string id as its
 * primary key. The fields cover the action, its param, the titles, an image, an unread count, a
 * topV value, an un value and a read flag. post_time defaults to the moment the object is created,
 * and readed starts false. Every field that is not transient is kept as a column. The class has
 * only plain getters and setters, with no logic between them.
 */
package com.privovel.app.model.api;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "McItem_server")
public class McItem_server implements Serializable
{

    /**
     * Transient, so afinal does not map the serialization id as a column.
     */
    @Transient
    private static final long serialVersionUID = -5881871278110195018L;

    String action;

    @Id
    String id;

    String img;

    int noReadCount;

    String param;

    /**
     * Defaults to creation time in epoch milliseconds until a setter or a loaded row replaces it.
     */
    long post_time = System.currentTimeMillis();

    String secTitle;

    String title;

    int topV;

    String un;

    /**
     * A public no-argument constructor lets reflection-based mappers create instances.
     */
    public McItem_server()
    {
    }

    /**
     * Not transient, so the read state is stored with the row.
     */
    boolean readed = false;

    public String getAction()
    {
        return action;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getImg()
    {
        return img;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

    public int getNoReadCount()
    {
        return noReadCount;
    }

    public void setNoReadCount(int noReadCount)
    {
        this.noReadCount = noReadCount;
    }

    public String getParam()
    {
        return param;
    }

    public void setParam(String param)
    {
        this.param = param;
    }

    public long getPost_time()
    {
        return post_time;
    }

    public void setPost_time(long post_time)
    {
        this.post_time = post_time;
    }

    public String getSecTitle()
    {
        return secTitle;
    }

    public void setSecTitle(String secTitle)
    {
        this.secTitle = secTitle;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getTopV()
    {
        return topV;
    }

    public void setTopV(int topV)
    {
        this.topV = topV;
    }

    public String getUn()
    {
        return un;
    }

    public void setUn(String un)
    {
        this.un = un;
    }

    public boolean isReaded()
    {
        return readed;
    }

    public void setReaded(boolean readed)
    {
        this.readed = readed;
    }

}
