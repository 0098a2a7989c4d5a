/*
 * Holds one promotion list row. init() derives the status fields typeId, typename and lastDate
 * from the "yyyy/MM/dd HH:mm" strings startdate and enddate. An ended or not-yet-started promotion
 * gets typeId -1 and a label; otherwise lastDate shows either the end time today or the number of
 * days left.
 */
package com.privovel.app.model.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HuiListAdapterModle
{
	int		typeId;
	String	typename;
	String	img;
	String	promname;
	String	description;
	int		site_Id;
	String	site_name;
	String	sitelogo;
	String	user_no;
	String	startdate;
	String	enddate;
	String	name;
	String	lastDate;

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getEnddate()
	{
		return enddate;
	}

	public void setEnddate(String enddate)
	{
		this.enddate = enddate;
	}

	public String getImg()
	{
		return img;
	}

	public void setImg(String img)
	{
		this.img = img;
	}

	public String getLastDate()
	{
		return lastDate;
	}

	public void setLastDate(String lastDate)
	{
		this.lastDate = lastDate;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPromname()
	{
		return promname;
	}

	public void setPromname(String promname)
	{
		this.promname = promname;
	}

	public int getSite_Id()
	{
		return site_Id;
	}

	public void setSite_Id(int site_Id)
	{
		this.site_Id = site_Id;
	}

	public String getSite_name()
	{
		return site_name;
	}

	public void setSite_name(String site_name)
	{
		this.site_name = site_name;
	}

	public String getSitelogo()
	{
		return sitelogo;
	}

	public void setSitelogo(String sitelogo)
	{
		this.sitelogo = sitelogo;
	}

	public String getStartdate()
	{
		return startdate;
	}

	public void setStartdate(String startdate)
	{
		this.startdate = startdate;
	}

	public int getTypeId()
	{
		return typeId;
	}

	public void setTypeId(int typeId)
	{
		this.typeId = typeId;
	}

	public String getTypename()
	{
		return typename;
	}

	public void setTypename(String typename)
	{
		this.typename = typename;
	}

	public String getUser_no()
	{
		return user_no;
	}

	public void setUser_no(String user_no)
	{
		this.user_no = user_no;
	}

	/**
	 * Steps run in a fixed order: first the end check, then the start check, which can overwrite
	 * the ended label, and last the fallback, which runs only while lastDate is still null.
	 */
	public void init()
	{
		long now = System.currentTimeMillis();
		long end = 0;

		try
		{
			// A null enddate makes parse throw NullPointerException, which is ignored, so end
			// stays 0.
			end = sdf.parse(this.getEnddate()).getTime();
			if (now > end)
			{
				// An expired end date is sent into the ParseException handler so that expired and
				// ended share one path. A truly unparsable date fails again there and changes
				// nothing.
				throw new ParseException("date over", 0);

			}
		}
		catch (NullPointerException e)
		{
		}
		catch (ParseException e)
		{
			try
			{
				Date _end = sdf.parse(this.getEnddate());
				this.setTypename("已结束");
				this.setTypeId(-1);
				this.lastDate = "[截止" + sdf.format(_end) + "]";
			}
			catch (ParseException eee)
			{

			}
		}

		try
		{
			Date begin = sdf.parse(this.getStartdate());
			if (now < begin.getTime())
			{
				this.setTypename("未开始");
				this.setTypeId(-1);
				this.lastDate = "[预告" + sdf.format(begin) + "]";
			}
		}
		catch (Exception eee)
		{

		}

		if (this.lastDate == null)
		{
			Calendar cc = Calendar.getInstance();
			try
			{
				String fen = sdf.format(cc.getTime());

				// The format puts the day before the space and the time after it, so index 0
				// compares days and index 1 gives the end time.
				String[] fen_date = fen.split(" ");

				fen = sdf.format(sdf.parse(this.getEnddate()));

				String[] fen_end = fen.split(" ");

				if (fen_date[0].equals(fen_end[0]))
				{
					this.lastDate = "[截止今天" +  fen_end[1] + "]";

				}

			}
			catch (Exception e2)
			{}
			if (this.lastDate == null)
			{
				// Whole-day numbers are taken from epoch milliseconds by integer division, so days
				// are counted from UTC midnight. If end is 0 or in the past, diff is 0 or
				// negative, and 1 is shown.
				long diff = end/(1000*60*60*24)-now/(1000*60*60*24);

				this.lastDate = "[剩余 " + (diff <= 0 ? 1 : diff) + " 天]";
			}
		}

	}

	/**
	 * Shared by all instances; the same pattern is used both for parsing and for display.
	 */
	static SimpleDateFormat	sdf	= new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINESE);

}
