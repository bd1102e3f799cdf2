/*
 * Maps a date to a zodiac sign, returned as an image resource id plus a name from resources.
 * fromTimeMillis turns milliseconds into a month and day with the default Calendar, and fromDate
 * picks the index shared by imageResIds and the constellations string array.
 */
package de.selririx.model;

import android.content.Context;

import de.selririx.R;

import java.util.Calendar;

public class Constellation
{

	private int imageRes;
	private String name;

	/**
	 * Ordered with Capricorn first, so index 0 is the sign that spans the year end and index n is
	 * the sign that starts in month n.
	 */
	private static int[] imageResIds = { R.drawable.capricorn, R.drawable.aquarius, R.drawable.pisces, R.drawable.aries, R.drawable.taurus, R.drawable.gemini,
			R.drawable.cancer, R.drawable.leo, R.drawable.virgo, R.drawable.libra, R.drawable.scorpio, R.drawable.sagittarius };

	public int getImageRes()
	{
		return imageRes;
	}

	public void setImageRes(int imageRes)
	{
		this.imageRes = imageRes;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Constellation(int imageRes, String name)
	{
		super();
		this.imageRes = imageRes;
		this.name = name;
	}

	public static Constellation fromTimeMillis(Context context, long timeMillis)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeMillis);

		// Calendar.MONTH counts from zero, hence the +1.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		return fromDate(context, month, day);
	}

	/**
	 * 根据月份和日期换算星座
	 * <p>
	 * <li>白羊座：3.21—4.20
	 * <li>金牛座：4.21—5.20
	 * <li>双子座：5.21—6.21
	 * <li>巨蟹座：6.22—7.22
	 * <li>狮子座：7.23—8.22
	 * <li>处女座：8.23—9.22
	 * <li>天秤座：9.23—10.22
	 * <li>天蝎座：10.23—11.21
	 * <li>射手座：11.22—12.21
	 * <li>摩羯座：12.22—01.19
	 * <li>水瓶座：01.20—2.18
	 * <li>双鱼座：2.19—3.20
	 */
	public static Constellation fromDate(Context context, int month, final int day)
	{
		int[] STAR = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };
		// STAR holds the day each month's new sign begins. 3/25 gives 3 (aries), 1/10 gives 0
		// (capricorn), and 12/25 gives 12, which wraps to 0. month must lie between 1 and 12.
		int index = month - (day < STAR[month - 1] ? 1 : 0);
		if (index == 12)
		{
			index = 0;
		}

		String[] starNames = context.getResources().getStringArray(R.array.constellations);
		return new Constellation(imageResIds[index], starNames[index]);
	}
}
