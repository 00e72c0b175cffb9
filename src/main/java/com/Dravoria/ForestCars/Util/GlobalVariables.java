/*
 * Holds the app's shared mutable state in an Application subclass: driver, company, cab and job
 * details as strings, a registration code and a list of rejected drivers. Each value sits in an
 * instance field behind a plain getter and setter with no checks, conversion or synchronization.
 * Nothing here saves the values, so they last only as long as this object.
 */
package com.Dravoria.ForestCars.Util;

import android.app.Application;

public class GlobalVariables extends Application {

        /**
         * Every string field stores exactly what its setter is given, including null or empty
         * values.
         */
        private String DriverID;

        private String CompanyID;

        private String DriverName;

        private String CompanyName;

        private String CabType;

        private String Rating;

        /**
         * This is the only string field with a starting value. getCabResult returns "CabResult"
         * until setCabResult runs, while the other string getters return null.
         */
        private String CabResult = "CabResult";

        private String PickupAddress;

        private String DropoffAddress;

        private String JobNumber;

        private String Notes;

        private String Distance;

        private String Fare;

        private String TempTelephone;

        /**
         * As an int field it starts at 0, so getRegCode returns 0 before any setRegCode call.
         */
        private int RegCode;

        public String getDriverID() {
                return DriverID;
        }

        public void setDriverID(String driverID) {
                DriverID = driverID;
        }

        public String getCompanyID() {
                return CompanyID;
        }

        public void setCompanyID(String companyID) {
                CompanyID = companyID;
        }

        public String getDriverName() {
                return DriverName;
        }

        public void setDriverName(String driverName) {
                DriverName = driverName;
        }

        public String getCompanyName() {
                return CompanyName;
        }

        public void setCompanyName(String companyName) {
                CompanyName = companyName;
        }

        public String getCabType() {
                return CabType;
        }

        public void setCabType(String cabType) {
                CabType = cabType;
        }

        public String getRating() {
                return Rating;
        }

        public void setRating(String rating) {
                Rating = rating;
        }

        public String getCabResult() {
                return CabResult;
        }

        /**
         * Replaces the starting value; passing null makes later getCabResult calls return null.
         */
        public void setCabResult(String cabResult) {
                CabResult = cabResult;
        }

        /**
         * Public with no accessor. It has ten slots that all start null, and an index above 9
         * throws ArrayIndexOutOfBoundsException.
         */
        public Integer rejectedDrivers[] = new Integer[10];

        public String getPickupAddress() {
                return PickupAddress;
        }

        public void setPickupAddress(String pickupAddress) {
                PickupAddress = pickupAddress;
        }

        public String getDropoffAddress() {
                return DropoffAddress;
        }

        public void setDropoffAddress(String dropoffAddress) {
                DropoffAddress = dropoffAddress;
        }

        public String getJobNumber() {
                return JobNumber;
        }

        public void setJobNumber(String jobNumber) {
                JobNumber = jobNumber;
        }

        public String getNotes() {
                return Notes;
        }

        public void setNotes(String notes) {
                Notes = notes;
        }

        public String getDistance() {
                return Distance;
        }

        public void setDistance(String distance) {
                Distance = distance;
        }

        public String getFare() {
                return Fare;
        }

        public void setFare(String fare) {
                Fare = fare;
        }

        public String getTempTelephone() {
                return TempTelephone;
        }

        public void setTempTelephone(String tempTelephone) {
                TempTelephone = tempTelephone;
        }

        public int getRegCode() {
                return RegCode;
        }

        public void setRegCode(int regCode) {
                RegCode = regCode;
        }

}
