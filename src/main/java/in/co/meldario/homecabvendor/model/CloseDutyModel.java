/*
 * Holds one duty record as 44 String fields. The fields cover the booking and traveller, the
 * assigned driver and vehicle, the driver's response, and the fare and charge inputs. The only way
 * to create one is the all-arguments constructor, because no other constructor is declared. After
 * that, each field can be read or replaced through its own getter and setter pair. Nothing is
 * parsed, checked or computed here: amounts, counts, dates and times stay as the strings they were
 * given, null included, and any arithmetic on them must parse them first.
 */
package in.co.meldario.homecabvendor.model;

public class CloseDutyModel {
    /**
     * Fields carry no access modifier, so other classes in this package can read and write them
     * directly without going through the setters.
     */
    String triptype;

    /**
     * Booking and traveller details. noOfPassenger and advancePayment are numbers held as text, so
     * a value such as "2" or "500" is stored exactly as passed.
     */
    String pnrnumber;
    String travellerName;
    String mobile;
    String email;
    String viaroute;
    String PickupCity;
    String pickUpAddress;
    String DropOffAddress;
    String pickUpDate;
    String pickUpTime;
    String noOfPassenger;
    String advancePayment;

    /**
     * Driver and vehicle fields. DriverMobile and VehicleNo start with a capital letter, and their
     * setters rely on that, as noted at those setters.
     */
    String drivername;
    String DriverMobile;
    String VehicleNo;

    String identityType;
    String identity;

    /**
     * Driver response and core fare inputs. driverAccept, days and the rate fields are all
     * strings, so comparing them needs equals rather than ==. Summing them needs a parse first,
     * because + on two strings such as "10" and "5" gives "105".
     */
    String driverCancelReason;
    String driverAccept;
    String t_amount;
    String vehicle;
    String fixedFare;
    String minKm;
    String driverCharge;
    String farePerKm;
    String stateEntryTax;
    String days;

    /**
     * Time-based and extra charges, plus totals such as distance and tolltax, all held as unparsed
     * text like the rest. vehiclecategory is a separate field from vehicle above, and each has its
     * own accessors.
     */
    String waitingTime;
    String waitingTimeCharge;
    String nightCharge;
    String minHours;
    String perHourCharge;
    String serviceTax;
    String perMinuteCharge;
    String travelMinutes;
    String extraHours;
    String extrakm;
    String parking;
    String distance;
    String othercharge;
    String tolltax;
    String extrahourcharge;
    String vehiclecategory;

    /**
     * Takes all 44 values positionally, in an order that differs from the field declarations:
     * triptype is the 20th argument though it is declared first, and vehiclecategory is the 44th.
     * Because every parameter is a String, swapping two arguments still compiles and stores each
     * value in the other's field, so callers must match this exact order.
     */
    public CloseDutyModel(String pnrnumber, String travellerName, String mobile, String email, String viaroute, String pickupCity, String pickUpAddress, String dropOffAddress, String pickUpDate, String pickUpTime, String noOfPassenger, String advancePayment, String drivername, String driverMobile, String vehicleNo, String identityType, String identity, String driverCancelReason, String driverAccept, String triptype, String t_amount, String vehicle, String fixedFare, String minKm, String driverCharge, String farePerKm, String stateEntryTax, String days, String waitingTime, String waitingTimeCharge, String nightCharge, String minHours, String perHourCharge, String serviceTax, String perMinuteCharge, String travelMinutes, String extraHours, String extrakm, String parking, String distance, String othercharge, String tolltax, String extrahourcharge,String vehiclecategory) {
        // Assignments run in a different order from the parameters, which makes no difference
        // because each line writes only its own field and reads no other.
        this.extraHours = extraHours;
        this.extrakm = extrakm;
        this.parking = parking;
        this.distance = distance;
        this.othercharge = othercharge;
        this.tolltax = tolltax;
        this.extrahourcharge = extrahourcharge;
        this.triptype = triptype;
        this.driverAccept = driverAccept;
        this.t_amount = t_amount;
        this.vehicle = vehicle;
        this.fixedFare = fixedFare;
        this.minKm = minKm;
        this.driverCharge = driverCharge;
        this.farePerKm = farePerKm;
        this.stateEntryTax = stateEntryTax;
        this.days = days;
        this.waitingTime = waitingTime;
        this.waitingTimeCharge = waitingTimeCharge;
        this.nightCharge = nightCharge;
        this.minHours = minHours;
        this.perHourCharge = perHourCharge;
        this.serviceTax = serviceTax;
        this.perMinuteCharge = perMinuteCharge;
        this.travelMinutes = travelMinutes;
        this.pnrnumber = pnrnumber;
        this.travellerName = travellerName;
        this.mobile = mobile;
        this.email = email;
        this.viaroute = viaroute;
        // The parameter pickupCity and the field PickupCity differ only in letter case, which Java
        // treats as two separate names, so the value lands in the capitalized field.
        this.PickupCity = pickupCity;
        this.pickUpAddress = pickUpAddress;
        this.DropOffAddress = dropOffAddress;
        this.pickUpDate = pickUpDate;
        this.pickUpTime = pickUpTime;
        this.noOfPassenger = noOfPassenger;
        this.advancePayment = advancePayment;
        this.drivername = drivername;
        this.DriverMobile = driverMobile;
        this.VehicleNo = vehicleNo;
        this.identityType = identityType;
        this.identity = identity;
        this.driverCancelReason = driverCancelReason;
        this.driverAccept = driverAccept;
        this.driverAccept = driverAccept;
        this.vehiclecategory=vehiclecategory;
    }


    /**
     * vehiclecategory is the last constructor argument, and this getter and setter give access to
     * it afterwards without rebuilding the object.
     */
    public String getVehiclecategory() {
        return vehiclecategory;
    }

    public void setVehiclecategory(String vehiclecategory) {
        this.vehiclecategory = vehiclecategory;
    }

    public String getTriptype() {
        return triptype;
    }

    public void setTriptype(String triptype) {
        this.triptype = triptype;
    }

    public String getPnrnumber() {
        return pnrnumber;
    }

    public void setPnrnumber(String pnrnumber) {
        this.pnrnumber = pnrnumber;
    }

    public String getTravellerName() {
        return travellerName;
    }

    public void setTravellerName(String travellerName) {
        this.travellerName = travellerName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getViaroute() {
        return viaroute;
    }

    public void setViaroute(String viaroute) {
        this.viaroute = viaroute;
    }

    public String getPickupCity() {
        return PickupCity;
    }

    /**
     * The bare name PickupCity refers to the field because the parameter is spelled pickupCity.
     * Renaming the parameter to PickupCity would turn this line into an assignment of the
     * parameter to itself, leaving the field unchanged.
     */
    public void setPickupCity(String pickupCity) {
        PickupCity = pickupCity;
    }

    public String getPickUpAddress() {
        return pickUpAddress;
    }

    public void setPickUpAddress(String pickUpAddress) {
        this.pickUpAddress = pickUpAddress;
    }

    public String getDropOffAddress() {
        return DropOffAddress;
    }

    /**
     * Uses the same case-only split as setPickupCity: DropOffAddress is the field and
     * dropOffAddress is the parameter.
     */
    public void setDropOffAddress(String dropOffAddress) {
        DropOffAddress = dropOffAddress;
    }

    public String getPickUpDate() {
        return pickUpDate;
    }

    public void setPickUpDate(String pickUpDate) {
        this.pickUpDate = pickUpDate;
    }

    public String getPickUpTime() {
        return pickUpTime;
    }

    public void setPickUpTime(String pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    public String getNoOfPassenger() {
        return noOfPassenger;
    }

    public void setNoOfPassenger(String noOfPassenger) {
        this.noOfPassenger = noOfPassenger;
    }

    public String getAdvancePayment() {
        return advancePayment;
    }

    public void setAdvancePayment(String advancePayment) {
        this.advancePayment = advancePayment;
    }

    public String getDrivername() {
        return drivername;
    }

    public void setDrivername(String drivername) {
        this.drivername = drivername;
    }

    public String getDriverMobile() {
        return DriverMobile;
    }

    /**
     * Relies on the same case difference between field and parameter, and setVehicleNo follows the
     * identical pattern.
     */
    public void setDriverMobile(String driverMobile) {
        DriverMobile = driverMobile;
    }

    public String getVehicleNo() {
        return VehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        VehicleNo = vehicleNo;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getDriverCancelReason() {
        return driverCancelReason;
    }

    public void setDriverCancelReason(String driverCancelReason) {
        this.driverCancelReason = driverCancelReason;
    }

    public String getDriverAccept() {
        return driverAccept;
    }

    /**
     * Overwrites whatever value the constructor stored, and the class keeps no record of earlier
     * values.
     */
    public void setDriverAccept(String driverAccept) {
        this.driverAccept = driverAccept;
    }

    /**
     * The underscore in t_amount carries into the accessor names getT_amount and setT_amount, so a
     * caller looking for getTAmount will not find it.
     */
    public String getT_amount() {
        return t_amount;
    }

    public void setT_amount(String t_amount) {
        this.t_amount = t_amount;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getFixedFare() {
        return fixedFare;
    }

    public void setFixedFare(String fixedFare) {
        this.fixedFare = fixedFare;
    }

    public String getMinKm() {
        return minKm;
    }

    public void setMinKm(String minKm) {
        this.minKm = minKm;
    }

    public String getDriverCharge() {
        return driverCharge;
    }

    public void setDriverCharge(String driverCharge) {
        this.driverCharge = driverCharge;
    }

    public String getFarePerKm() {
        return farePerKm;
    }

    public void setFarePerKm(String farePerKm) {
        this.farePerKm = farePerKm;
    }

    public String getStateEntryTax() {
        return stateEntryTax;
    }

    public void setStateEntryTax(String stateEntryTax) {
        this.stateEntryTax = stateEntryTax;
    }

    /**
     * Returns days as the same string that was stored. A caller wanting a number must parse it,
     * and Integer.parseInt throws on an empty or null value.
     */
    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(String waitingTime) {
        this.waitingTime = waitingTime;
    }

    public String getWaitingTimeCharge() {
        return waitingTimeCharge;
    }

    public void setWaitingTimeCharge(String waitingTimeCharge) {
        this.waitingTimeCharge = waitingTimeCharge;
    }

    public String getNightCharge() {
        return nightCharge;
    }

    public void setNightCharge(String nightCharge) {
        this.nightCharge = nightCharge;
    }

    public String getMinHours() {
        return minHours;
    }

    public void setMinHours(String minHours) {
        this.minHours = minHours;
    }

    public String getPerHourCharge() {
        return perHourCharge;
    }

    public void setPerHourCharge(String perHourCharge) {
        this.perHourCharge = perHourCharge;
    }

    public String getServiceTax() {
        return serviceTax;
    }

    public void setServiceTax(String serviceTax) {
        this.serviceTax = serviceTax;
    }

    public String getPerMinuteCharge() {
        return perMinuteCharge;
    }

    public void setPerMinuteCharge(String perMinuteCharge) {
        this.perMinuteCharge = perMinuteCharge;
    }

    /**
     * travelMinutes and perMinuteCharge sit side by side, but no method in this class multiplies
     * or otherwise combines them.
     */
    public String getTravelMinutes() {
        return travelMinutes;
    }

    public void setTravelMinutes(String travelMinutes) {
        this.travelMinutes = travelMinutes;
    }

    public String getExtraHours() {
        return extraHours;
    }

    public void setExtraHours(String extraHours) {
        this.extraHours = extraHours;
    }

    public String getExtrakm() {
        return extrakm;
    }

    public void setExtrakm(String extrakm) {
        this.extrakm = extrakm;
    }

    public String getParking() {
        return parking;
    }

    public void setParking(String parking) {
        this.parking = parking;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOthercharge() {
        return othercharge;
    }

    public void setOthercharge(String othercharge) {
        this.othercharge = othercharge;
    }

    /**
     * Returns the tolltax string unchanged, so null comes back as null if that is what was passed
     * in or set.
     */
    public String getTolltax() {
        return tolltax;
    }

    public void setTolltax(String tolltax) {
        this.tolltax = tolltax;
    }

    public String getExtrahourcharge() {
        return extrahourcharge;
    }

    /**
     * This is the last accessor pair. The class declares no equals, hashCode or toString, so two
     * instances with identical values compare unequal under equals and print as the default object
     * string.
     */
    public void setExtrahourcharge(String extrahourcharge) {
        this.extrahourcharge = extrahourcharge;
    }
}
