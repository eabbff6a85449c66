/*
 * Pairs a title with an image string in a public-field model, and separately supplies a fixed
 * catalogue of remote image addresses. getData returns plain strings rather than CanjuModel
 * instances, so it does not depend on the constructor or the fields.
 */
package com.quaretra.canju.entity;

import java.util.ArrayList;

public class CanjuModel {
    public String title;
    public String img;
    /**
     * Both values are stored exactly as passed; nothing is checked, so either may be null.
     */
    public CanjuModel(String title, String img){
        this.title = title;
        this.img = img;
    }
    /**
     * Builds a new ArrayList on every call, so a caller may add, remove or reorder entries without
     * affecting later calls or other callers. The 35 entries always come back in the same order,
     * so an index picked from one call points to the same image on the next.
     */
    public static ArrayList<String> getData(){
        ArrayList<String> list = new ArrayList<String>();
        // Every address uses plain http, and the files mix jpg, png and gif formats, so whatever
        // loads them must permit cleartext traffic and decode all three, including animated gif.
        list.add("http://g.onegreen.net/chess/UploadFiles/201906/2019060322140886.jpg");
        list.add("http://g.onegreen.net/chess/UploadFiles/201906/2019060322134633.jpg");
        list.add("http://g.onegreen.net/chess/UploadFiles/201906/2019060322132263.jpg");
        list.add("http://g.onegreen.net/chess/UploadFiles/201906/2019060322125474.jpg");
        list.add("http://g.onegreen.net/chess/UploadFiles/201906/2019060322111384.jpg");
        list.add("http://g.onegreen.net/chess/UploadFiles/201506/2015061400115487.jpg");
        list.add("http://g.onegreen.net/chess/UploadFiles/201504/2015040417194354.png");
        list.add("http://g.onegreen.net/chess/UploadFiles/201504/2015040417174446.png");
        list.add("http://g.onegreen.net/chess/UploadFiles/201504/2015040417162985.png");
        list.add("http://g.onegreen.net/chess/UploadFiles/201504/2015040417144373.png");
        list.add("http://g.onegreen.net/chess/UploadFiles/201503/2015032622545284.png");
        list.add("http://g.onegreen.net/chess/UploadFiles/201503/2015032622515155.png");
        list.add("http://g.onegreen.net/chess/UploadFiles/201503/2015032622502746.png");
        list.add("http://g.onegreen.net/chess/UploadFiles/201502/2015022721582212.png");
        list.add("http://g.onegreen.net/chess/UploadFiles/201501/2015011315230025.gif");
        list.add("http://g.onegreen.net/chess/UploadFiles/201408/2014082108574040.jpg");
        list.add("http://g.onegreen.net/chess/UploadFiles/201408/2014081709095300.jpg");
        list.add("http://g.onegreen.net/chess/UploadFiles/201408/2014081023394882.jpg");
        list.add("http://g.onegreen.net/chess/UploadFiles/201408/2014080806562282.jpg");
        list.add("http://g.onegreen.net/chess/UploadFiles/201408/2014080310233984.jpg");
        list.add("http://g.onegreen.net/chess/UploadFiles/201406/2014062210255724.jpg");
        list.add("http://g.onegreen.net/chess/UploadFiles/201406/2014062210240199.gif");
        list.add("http://g.onegreen.net/chess/UploadFiles/201406/2014062210212948.jpg");
        list.add("http://g.onegreen.net/chess/UploadFiles/201406/2014062210194423.jpg");
        list.add("http://g.onegreen.net/chess/UploadFiles/201406/2014062210165914.jpg");
        list.add("http://g.onegreen.net/chess/UploadFiles/201406/2014062210150056.jpg");
        list.add("http://g.onegreen.net/chess/UploadFiles/201406/2014062006460456.jpg");
        list.add("http://g.onegreen.net/chess/UploadFiles/201406/2014062006445409.jpg");
        list.add("http://g.onegreen.net/chess/UploadFiles/201406/2014060700212088.jpg");
        list.add("http://g.onegreen.net/chess/UploadFiles/201405/2014052607114741.png");
        list.add("http://g.onegreen.net/chess/UploadFiles/201405/2014052607102612.png");
        list.add("http://g.onegreen.net/chess/UploadFiles/201405/2014052607060853.png");
        list.add("http://g.onegreen.net/chess/UploadFiles/201404/2014042307083436.png");
        list.add("http://g.onegreen.net/chess/UploadFiles/201404/2014042307072345.png");
        list.add("http://g.onegreen.net/chess/UploadFiles/201403/2014031023363418.png");
        return list;
    }
}
