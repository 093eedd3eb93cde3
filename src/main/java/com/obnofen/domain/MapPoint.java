/*
 * Serializable map point holding coordinates, a label and an int icon, with public fields that the
 * constructor fills.
 */
package com.obnofen.domain;

import java.io.Serializable;

/**
 * 地图上的点
 */
public class MapPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	public double latitude, longitude;
	public String name;
	public int icon;

	public MapPoint(double latitude, double longitude, String name, int icon) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
		this.icon = icon;
	}
}
