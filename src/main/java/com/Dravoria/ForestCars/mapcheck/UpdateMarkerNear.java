package com.Dravoria.ForestCars.mapcheck;

import android.view.View;

import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.regex.Pattern;

public class UpdateMarkerNear {

    MainActivity mainActivity;

    public UpdateMarkerNear(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void updateMarker(String response)

    {

        mainActivity.getRejectedDrivers();

        try {

            if (response != null && !response.equals("")) {

                mainActivity.map.clear();

                mainActivity.parts = response.split(Pattern.quote("^"));

                if (mainActivity.MD.dialog.isShowing()) {
                    mainActivity.MD.dialog.dismiss();
                }


                if (mainActivity.parts.length > 0) {
                    for (int j = 0; j < mainActivity.parts.length; j++) {

                        mainActivity.parts2 = mainActivity.parts[j].split(Pattern.quote("||"));
                        mainActivity.parts2[4] = mainActivity.parts2[4].substring(mainActivity.parts2[4].indexOf("(") + 1, mainActivity.parts2[4].indexOf(")"));

                        mainActivity.latlng = mainActivity.parts2[4].split("\\ ");


                        String drawableName = "bluecar".replaceAll("\\s", "");
                        drawableName = drawableName.trim();
                        int resID2 = mainActivity.getResources().getIdentifier(drawableName, "drawable", "com.Dravoria.ForestCars");

                        // number of rejected-driver slots that do not match this driver
                        int count = 0;

                        for (int k = 0; k < mainActivity.rejectedDrivers.length; k++) {

                            if (mainActivity.rejectedDrivers[0] == null) {

                                mainActivity.MapMarkerObj.put("Marker" + mainActivity.parts2[0] + mainActivity.parts2[5], mainActivity.map.addMarker(new MarkerOptions()

                                        .position(new LatLng(Double.parseDouble(mainActivity.latlng[0]), Double.parseDouble(mainActivity.latlng[1])))

                                        .icon(BitmapDescriptorFactory.fromResource(resID2))

                                        .snippet(mainActivity.parts2[0] + "|" + mainActivity.parts2[5] + "|" + mainActivity.parts2[1] + "|" + mainActivity.parts2[6] + "|" + mainActivity.parts2[7]
                                                + "|" + mainActivity.parts2[8] + "|" + mainActivity.parts2[10] + "|" + mainActivity.parts2[11] + "|" + mainActivity.parts2[12] + "|" + mainActivity.parts2[13]
                                                + "|" + mainActivity.parts2[14] + "|" + mainActivity.parts2[15])));

                                break;

                            } else {

                                if (mainActivity.rejectedDrivers[k] == null) {

                                    count++;
                                } else {

                                    if (Integer.parseInt(mainActivity.parts2[0]) != mainActivity.rejectedDrivers[k].intValue()) {


                                        count++;
                                    }


                                }


                                if (count == mainActivity.rejectedDrivers.length) {


                                    mainActivity.MapMarkerObj.put("Marker" + mainActivity.parts2[0] + mainActivity.parts2[5], mainActivity.map.addMarker(new MarkerOptions()

                                            .position(new LatLng(Double.parseDouble(mainActivity.latlng[0]), Double.parseDouble(mainActivity.latlng[1])))

                                            .icon(BitmapDescriptorFactory.fromResource(resID2))

                                            .snippet(mainActivity.parts2[0] + "|" + mainActivity.parts2[5] + "|" + mainActivity.parts2[1] + "|" + mainActivity.parts2[6] + "|" + mainActivity.parts2[7]
                                                    + "|" + mainActivity.parts2[8] + "|" + mainActivity.parts2[10] + "|" + mainActivity.parts2[11] + "|" + mainActivity.parts2[12] + "|" + mainActivity.parts2[13]
                                                    + "|" + mainActivity.parts2[14] + "|" + mainActivity.parts2[15])));

                                }
                            }
                        }
                    }


                    mainActivity.previousMarkerflag = false;
                }

                mainActivity.tv1.setText(R.string.defaultmsg);
            } else {

                mainActivity.tv1.setText("Sorry, No Cab Available");
                mainActivity.map.clear();
            }



            mainActivity.startAnimation.stop();
            mainActivity.imgcounter.setVisibility(View.GONE);
            mainActivity.canceldialog();
        } catch (Exception e) {

            LoggingService.Error("UpdateMarkerNear :" + e);
        }

    }
}
