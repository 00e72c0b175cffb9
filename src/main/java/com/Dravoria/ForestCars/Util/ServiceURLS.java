/*
 * Holds the app's server endpoint URLs and a set of named string constants in static fields. Each
 * URL is built once, at class initialization, by appending a path and query prefix to the base
 * address, and the getters return those fixed strings. Most prefixes end in '=' so the caller
 * appends the parameter value. A few have no query and are used as they are.
 */
package com.Dravoria.ForestCars.Util;

public class ServiceURLS
{
        /**
         * These pref fields are public and not final, so any code can reassign them for the whole
         * process.
         */
        public static String prefUserId = "UserID";
        public static String prefTelephoneNumber = "TelephoneNumber";
        public static String prefPassword = "Password";
        public static String prefUserName = "UserName";
        public static String prefEmail = "EmailAddress";
        public static String prefStripeCustomer = "stripecustomer";
        public static String prefPaymentMode ="paymentMode";
        public static String prefPaymentTypeCC ="creditCard";
        public static String prefPaymentTypeCash ="cash";
        public static String prefCreditCardForPayment="cardForPayment";
        /**
         * Declared before the URL fields because static fields initialize top to bottom. If it
         * were moved below them, the concatenations would read null and embed the text "null".
         */
        private static String GetCompanyId = "69";
        private static String cabsnapperEndPoint = "https://taxi-service.example/";

    /**
     * Ends in '=' so the caller appends the location value; no encoding is done here.
     */
    private static String MapUpdateURL = cabsnapperEndPoint + "AllCabsNear?Location=";
	private static String CabDetailsURL = cabsnapperEndPoint + "cabsdetailwrtdriver?cabdetails=";
	private static String CalculateFareURL = cabsnapperEndPoint + "calculatefare?FareCalculate=";
	private static String BookingURL = cabsnapperEndPoint + "cabsbooking?bookingdetail=";
	private static String LoginURL = cabsnapperEndPoint + "checklogin?telephone=";
	private static String UpdateRegCodeURL = cabsnapperEndPoint + "userupdate?userdetails=";
	private static String RegCodeURL = cabsnapperEndPoint + "GetRegCode?PhoneNumber=";
	private static String RegisterURL = cabsnapperEndPoint + "userregistration?userdetails=";
	private static String SendRegCodeURL = cabsnapperEndPoint + "sendregcode?telephone=";
	private static String SendPasswordURL = cabsnapperEndPoint + "sendpassword?telephone=";
	private static String jobstatusURL = cabsnapperEndPoint + "getjobstatus?jobnumber=";
	/**
	 * Has no query part, so the URL is complete as returned.
	 */
	private static String counterURL = cabsnapperEndPoint + "getcounter";
	private static String cabtrackURL = cabsnapperEndPoint + "trackbookedcab?bookedcab=";
	private static String allcabsURL = cabsnapperEndPoint + "allcabs";
	/**
	 * The company id is fixed in at load time, and this URL ends in "&Location=" for the caller to
	 * complete.
	 */
	private static String MapUpdateNearSeatingURL = cabsnapperEndPoint + "allcompanycabsnearwithseating?compId="+GetCompanyId+"&Location=";
	private static String GetRatingOfCompanyURL = cabsnapperEndPoint + "getrating";
	private static String GetRatingOfCompanyWithPreferenceURL = cabsnapperEndPoint + "getratingfromcompany";
	private static String GetVehicleTypeOfCompanyURL = cabsnapperEndPoint + "getvehicletypefromcompany";
    private static String GetCabsCompanyURL = cabsnapperEndPoint + "getcabscompany";
    private static String saveStripeCustomerToken = cabsnapperEndPoint + "savestripecustomer";
    /**
     * Calls getCompanyId during initialization. This works only because GetCompanyId is already
     * assigned above.
     */
    private static String appVersionURL = cabsnapperEndPoint + "getappversionfromcompany?compId="+getCompanyId();



    public static String getSaveStripeCustomerToken() {
        return saveStripeCustomerToken;
    }

    public static String getMapUpdateURL() {
		return MapUpdateURL;
	}
	
	public static String getCabDetailsURL() {
		return CabDetailsURL;
	}
	
	public static String getCalculateFareURL() {
		return CalculateFareURL;
	}
	
	public static String getBookingURL() {
		return BookingURL;
	}
	
	public static String getLoginURL() {
		return LoginURL;
	}
	
	public static String getUpdateRegCodeURL() {
		return UpdateRegCodeURL;
	}
	
	public static String getRegCodeURL() {
		return RegCodeURL;
	}
	
	public static String getRegisterURL() {
		return RegisterURL;
	}
	
	public static String getSendRegCodeURL() {
		return SendRegCodeURL;
	}
	
	public static String getSendPasswordURL() {
		return SendPasswordURL;
	}
	
	public static String getjobstatusURL() {
		return jobstatusURL;
	}

	public static String getcounterURL() {
		return counterURL;
	}

	public static String getcabtrackURL() {
		return cabtrackURL;
	}

	public static String getallcabsURL() {
		return allcabsURL;
	}
	
	public static String geMapUpdateNearSeatingURL() {
		return MapUpdateNearSeatingURL;
	}

	public static String getRatingOfCompanyURL()
	{
		return GetRatingOfCompanyURL;
	}
	
	public static String getRatingOfCompanyWithPreferenceURL()
	{
		return GetRatingOfCompanyWithPreferenceURL;
	}

	public static String getVehicleTypeOfCompanyURL()
	{
		return GetVehicleTypeOfCompanyURL;
	}

	/**
	 * There is no setter, so changing the id means editing the field, which also changes the two
	 * URLs built from it.
	 */
	public static String getCompanyId() {
		return GetCompanyId;
	}
    public static String getCabsCompanyURL() {
        return GetCabsCompanyURL;
    }

    public static String getAppVersionURL() {
        return appVersionURL;
    }
}
