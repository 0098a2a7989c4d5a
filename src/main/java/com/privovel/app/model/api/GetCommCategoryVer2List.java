/*
 * Holds two category lists from an API response, areacom and self. Each setter removes entries
 * whose total count is 0 from the list it is given, changing the caller's list in place, and then
 * stores that list; null is stored as is.
 */
package com.privovel.app.model.api;

import com.privovel.app.model.CommCategoryModle;

import java.util.Iterator;
import java.util.List;

public class GetCommCategoryVer2List
{

    List<CommCategoryModle> areacom;

    List<CommCategoryModle> self;

    public List<CommCategoryModle> getAreacom()
    {
        return areacom;
    }

    public void setAreacom(List<CommCategoryModle> areacom)
    {
        if (areacom != null)
        {
            // Removing through the iterator avoids a ConcurrentModificationException, but the list
            // passed in must support remove.
            Iterator<CommCategoryModle> i = areacom.iterator();
            while (i.hasNext())
            {
                if (i.next().getTotalcount() == 0)
                    i.remove();
            }
        }
        this.areacom = areacom;
    }

    public List<CommCategoryModle> getSelf()
    {
        return self;
    }

    public void setSelf(List<CommCategoryModle> self)
    {
        if (self != null)
        {
            Iterator<CommCategoryModle> i = self.iterator();
            while (i.hasNext())
            {
                if (i.next().getTotalcount() == 0)
                    i.remove();
            }

        }
        this.self = self;
    }

}
