/*
 * Public-field weather record returned by BrowserUi.getWeatherInfo; pm is an int that reads 0 when
 * unset.
 */
package com.cy.browser.entity;

public class WeatherInfo {

    public String area;
    public String city;
    public int pm;
    public String wendu ;
    public String weather;
    public String picDay;
    public String picNight;
    @Override
    public String toString() {
        // area is quoted with a string literal and the rest with char literals, both giving one
        // single quote. temperature always prints as '' because no field feeds it.
        return "Weather{" +
                "area='" + area + "'" +
                ", city='" + city + '\'' +
                ", pm=" + pm +
                ", wendu='" + wendu + '\'' +
                ", weather='" + weather + '\'' +
                ", picDay='" + picDay + '\'' +
                ", picNight='" + picNight + '\'' +
                ", temperature=''" +
                '}';
    }
}
