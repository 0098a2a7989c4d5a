/*
 * Holds one forecast day as strings for date, weather, wind, temperature and an image.
 */
package com.privovel.app.model.api;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 天气预报的一天(weather_data)
 */
public class WeatherItem {
	private String date;
	private String weather;
	private String wind;
	private String temperature;
	/** 天气图标(dayPictureUrl) */
	private String img;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	/**
	 * Both accessors carry the same JSONField name, so fastjson reads and writes the image under
	 * that one key. Renaming it on only one accessor would make reading and writing use different
	 * keys.
	 */
	@JSONField(name = "dayPictureUrl")
	public String getImg() {
		return img;
	}

	@JSONField(name = "dayPictureUrl")
	public void setImg(String img) {
		this.img = img;
	}
}
