package com.Dravoria.ForestCars.mapcheck;

import android.view.View;

import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.Util.SortArray;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class UpdateMarker {

    MainActivity mainActivity;

    public UpdateMarker(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void updateMarker(String response)

    {

        try {
            if (response != null && ! response.equals("")) {

                mainActivity.parts = response.split("\\|");

                if (mainActivity.parts != null)
                    mainActivity.StoreMarkerName2 = new String[mainActivity.parts.length][3];

                if (response.length() > 0)
                {

                    if (mainActivity.StoreMarkerName != null) {

                        if (mainActivity.StoreMarkerName.length > 0)

                        {

                            for (int j = 0; j < mainActivity.parts.length; j++) {
                                mainActivity.parts2 = mainActivity.parts[j].split("\\,");
                                mainActivity.parts2[1] = mainActivity.parts2[1].substring(mainActivity.parts2[1].indexOf("(") + 1, mainActivity.parts2[1].indexOf(")"));
                                mainActivity.latlng = mainActivity.parts2[1].split("\\ ");


                                for (int i = 0; i < mainActivity.StoreMarkerName.length; i++) {

                                    if (mainActivity.StoreMarkerName[i][0].equals(mainActivity.parts2[7]) && mainActivity.StoreMarkerName[i][2].equals(mainActivity.parts2[8]))  {

                                        if (mainActivity.StoreMarkerName[i][1].equals(mainActivity.latlng[0] + " " + mainActivity.latlng[1])) {


                                            mainActivity.parts2 = mainActivity.parts[j].split("\\,");
                                            mainActivity.parts2[1] = mainActivity.parts2[1].substring(mainActivity.parts2[1].indexOf("(") + 1, mainActivity.parts2[1].indexOf(")"));
                                            mainActivity.latlng = mainActivity.parts2[1].split("\\ ");
                                            mainActivity.parts3 = mainActivity.parts2[3].split("/");
                                            mainActivity.parts4 = mainActivity.parts3[2].replace("'", "");
                                            mainActivity.parts4 = mainActivity.parts4.replace(".png", "");
                                            String drawableName = mainActivity.parts4.replaceAll("\\s", "");
                                            drawableName = drawableName.trim();
                                            int resID2 = mainActivity.getResources().getIdentifier(drawableName, "drawable", "com.Dravoria.ForestCars");

                                            Marker CabsMarker = mainActivity.MapMarkerObj.get("Marker" + mainActivity.parts2[7] + mainActivity.parts2[8]);
                                            if (CabsMarker != null) {

                                                CabsMarker.remove();

                                                mainActivity.MapMarkerObj.remove("Marker" + mainActivity.parts2[7] + mainActivity.parts2[8]);

                                                mainActivity.MapMarkerObj.put("Marker" + mainActivity.parts2[7] + mainActivity.parts2[8], mainActivity.map.addMarker(new MarkerOptions()

                                                        .position(new LatLng(Double.parseDouble(mainActivity.latlng[0]), Double.parseDouble(mainActivity.latlng[1])))

                                                        .icon(BitmapDescriptorFactory.fromResource(resID2))

                                                        .snippet(mainActivity.parts2[7] + "|" + mainActivity.parts2[8])));

                                            }

                                            mainActivity.StoreMarkerName2[j][0] = mainActivity.parts2[7];
                                            mainActivity.StoreMarkerName2[j][1] = mainActivity.latlng[0] + " " + mainActivity.latlng[1];
                                            mainActivity.StoreMarkerName2[j][2] = mainActivity.parts2[8];
                                        }

                                        else
                                        {

                                            mainActivity.parts2 = mainActivity.parts[j].split("\\,");
                                            mainActivity.parts2[1] = mainActivity.parts2[1].substring(mainActivity.parts2[1].indexOf("(") + 1, mainActivity.parts2[1].indexOf(")"));
                                            mainActivity.latlng = mainActivity.parts2[1].split("\\ ");
                                            mainActivity.parts3 = mainActivity.parts2[3].split("/");
                                            mainActivity.parts4 = mainActivity.parts3[2].replace("'", "");
                                            mainActivity.parts4 = mainActivity.parts4.replace(".png", "");
                                            String drawableName = mainActivity.parts4.replaceAll("\\s", "");
                                            drawableName = drawableName.trim();
                                            int resID2 = mainActivity.getResources().getIdentifier(drawableName, "drawable", "com.Dravoria.ForestCars");

                                            Marker CabsMarker = mainActivity.MapMarkerObj.get("Marker" + mainActivity.parts2[7] + mainActivity.parts2[8]);



                                            if (CabsMarker != null) {

                                                CabsMarker.remove();

                                                mainActivity.MapMarkerObj.remove("Marker" + mainActivity.parts2[7] + mainActivity.parts2[8]);

                                                mainActivity.MapMarkerObj.put("Marker" + mainActivity.parts2[7] + mainActivity.parts2[8], mainActivity.map.addMarker(new MarkerOptions()

                                                        .position(new LatLng(Double.parseDouble(mainActivity.latlng[0]), Double.parseDouble(mainActivity.latlng[1])))

                                                        .icon(BitmapDescriptorFactory.fromResource(resID2))

                                                        .snippet(mainActivity.parts2[7] + "|" + mainActivity.parts2[8])));

                                            }



                                            mainActivity.StoreMarkerName2[j][0] = mainActivity.parts2[7];
                                            mainActivity.StoreMarkerName2[j][1] = mainActivity.latlng[0] + " " + mainActivity.latlng[1];
                                            mainActivity.StoreMarkerName2[j][2] = mainActivity.parts2[8];
                                        }
                                    } else

                                    {

                                        mainActivity.parts2 = mainActivity.parts[j].split("\\,");
                                        mainActivity.parts2[1] = mainActivity.parts2[1].substring(mainActivity.parts2[1].indexOf("(") + 1, mainActivity.parts2[1].indexOf(")"));
                                        mainActivity.latlng = mainActivity.parts2[1].split("\\ ");
                                        mainActivity.parts3 = mainActivity.parts2[3].split("/");
                                        mainActivity.parts4 = mainActivity.parts3[2].replace("'", "");
                                        mainActivity.parts4 = mainActivity.parts4.replace(".png", "");

                                        String drawableName = mainActivity.parts4.replaceAll("\\s", "");

                                        drawableName = drawableName.trim();
                                        int resID2 = mainActivity.getResources().getIdentifier(drawableName, "drawable", "com.Dravoria.ForestCars");


                                        Marker CabsMarker = mainActivity.MapMarkerObj.get("Marker" + mainActivity.parts2[7] + mainActivity.parts2[8]);



                                        if (CabsMarker != null) {

                                            CabsMarker.remove();

                                            mainActivity.MapMarkerObj.remove("Marker" + mainActivity.parts2[7] + mainActivity.parts2[8]);

                                            mainActivity.MapMarkerObj.put("Marker" + mainActivity.parts2[7] + mainActivity.parts2[8], mainActivity.map.addMarker(new MarkerOptions()

                                                    .position(new LatLng(Double.parseDouble(mainActivity.latlng[0]), Double.parseDouble(mainActivity.latlng[1])))

                                                    .icon(BitmapDescriptorFactory.fromResource(resID2))

                                                    .snippet(mainActivity.parts2[7] + "|" + mainActivity.parts2[8])));

                                        } else if (CabsMarker == null) {


                                            mainActivity.MapMarkerObj.remove("Marker" + mainActivity.parts2[7] + mainActivity.parts2[8]);

                                            mainActivity.MapMarkerObj.put("Marker" + mainActivity.parts2[7] + mainActivity.parts2[8], mainActivity.map.addMarker(new MarkerOptions()

                                                    .position(new LatLng(Double.parseDouble(mainActivity.latlng[0]), Double.parseDouble(mainActivity.latlng[1])))

                                                    .icon(BitmapDescriptorFactory.fromResource(resID2))

                                                    .snippet(mainActivity.parts2[7] + "|" + mainActivity.parts2[8])));



                                        }


                                        mainActivity.StoreMarkerName2[j][0] = mainActivity.parts2[7];
                                        mainActivity.StoreMarkerName2[j][1] = mainActivity.latlng[0] + " " + mainActivity.latlng[1];

                                        mainActivity.StoreMarkerName2[j][2] = mainActivity.parts2[8];

                                    }


                                }


                            }

                            mainActivity.StoreMarkerName3 = new String[mainActivity.StoreMarkerName.length + mainActivity.StoreMarkerName2.length][3];

                            System.arraycopy(mainActivity.StoreMarkerName, 0, mainActivity.StoreMarkerName3, 0, mainActivity.StoreMarkerName.length);
                            System.arraycopy(mainActivity.StoreMarkerName2, 0, mainActivity.StoreMarkerName3, mainActivity.StoreMarkerName.length, mainActivity.StoreMarkerName2.length);

                            mainActivity.StoreMarkerNamefinal = SortArray.removeDuplicate(mainActivity.StoreMarkerName3);

                            if (mainActivity.StoreMarkerNamefinal != null)

                            {

                                for (int k = 0; k < mainActivity.StoreMarkerName.length; k++)

                                {

                                    for (int l = 0; l < mainActivity.StoreMarkerNamefinal.length; l++)

                                    {

                                        if (mainActivity.StoreMarkerNamefinal[l][0].equals(mainActivity.StoreMarkerName[k][0]) && mainActivity.StoreMarkerNamefinal[l][2].equals(mainActivity.StoreMarkerName[k][2])  && mainActivity.StoreMarkerNamefinal[l][1].equals(mainActivity.StoreMarkerName[k][1])) {

                                            Marker CabsMarker = mainActivity.MapMarkerObj.get("Marker" + mainActivity.StoreMarkerName[k][0] + mainActivity.StoreMarkerName[k][2]);

                                            // A cab that moved was placed again above; only a marker still at the old place is stale.
                                            if (CabsMarker != null && CabsMarker.getPosition().equals(new LatLng(Double.parseDouble(mainActivity.StoreMarkerName[k][1].split(" ")[0]), Double.parseDouble(mainActivity.StoreMarkerName[k][1].split(" ")[1])))) {



                                                CabsMarker.remove();

                                                mainActivity.MapMarkerObj.get("Marker" + mainActivity.StoreMarkerName[k][0] + mainActivity.StoreMarkerName[k][2]).remove();

                                                mainActivity.MapMarkerObj.remove("Marker" + mainActivity.StoreMarkerName[k][0] + mainActivity.StoreMarkerName[k][2]);





                                            }

                                        }

                                    }

                                }
                            }

                            mainActivity.StoreMarkerName = null;
                            mainActivity.StoreMarkerName = new String[mainActivity.parts.length][3];
                            mainActivity.StoreMarkerName = mainActivity.StoreMarkerName2;


                            mainActivity.StoreMarkerName2 = null;
                            mainActivity.StoreMarkerName3 = null;
                            mainActivity.StoreMarkerNamefinal = null;
                        }
                    } else {

                        for (int n = 0; n < mainActivity.parts.length; n++) {

                            if (mainActivity.StoreMarkerName == null) {
                                mainActivity.StoreMarkerName = new String[mainActivity.parts.length][3];
                            }

                            mainActivity.parts2 = mainActivity.parts[n].split("\\,");
                            mainActivity.parts2[1] = mainActivity.parts2[1].substring(mainActivity.parts2[1].indexOf("(") + 1, mainActivity.parts2[1].indexOf(")"));
                            mainActivity.latlng = mainActivity.parts2[1].split("\\ ");
                            mainActivity.parts3 = mainActivity.parts2[3].split("/");
                            mainActivity.parts4 = mainActivity.parts3[2].replace("'", "");
                            mainActivity.parts4 = mainActivity.parts4.replace(".png", "");
                            String drawableName = mainActivity.parts4.replaceAll("\\s", "");
                            drawableName = drawableName.trim();
                            int resID2 = mainActivity.getResources().getIdentifier(drawableName, "drawable", "com.Dravoria.ForestCars");

                            mainActivity.MapMarkerObj.put("Marker" + mainActivity.parts2[7] + mainActivity.parts2[8], mainActivity.map.addMarker(new MarkerOptions()

                                    .position(new LatLng(Double.parseDouble(mainActivity.latlng[0]), Double.parseDouble(mainActivity.latlng[1])))

                                    .icon(BitmapDescriptorFactory.fromResource(resID2))

                                    .snippet(mainActivity.parts2[7] + "|" + mainActivity.parts2[8])));


                            mainActivity.StoreMarkerName[n][0] = mainActivity.parts2[7];
                            mainActivity.StoreMarkerName[n][1] = mainActivity.latlng[0] + " " + mainActivity.latlng[1];
                            mainActivity.StoreMarkerName[n][2] = mainActivity.parts2[8];
                        }

                    }

                }

                mainActivity.tv1.setText(R.string.defaultmsg);

            } else {

                mainActivity.tv1.setText("Sorry, No Cab Available");
                mainActivity.map.clear();
                mainActivity.StoreMarkerName =null;
                mainActivity.StoreMarkerName =null;
                mainActivity.StoreMarkerName =null;
                mainActivity.StoreMarkerName2 =null;
                mainActivity.StoreMarkerName3=null;
                mainActivity.StoreMarkerNamefinal=null;

            }

            mainActivity.startAnimation.stop();
            mainActivity.imgcounter.setVisibility(View.GONE);
            mainActivity.canceldialog();
        }

        catch (Exception e)
        {

            LoggingService.Error("MarkerUpdate :"+e);
        }

    }
}
