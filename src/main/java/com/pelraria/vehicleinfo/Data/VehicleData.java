/*
 * Holds the nine text values of one cached registration, each set once by the constructor in field
 * order.
 */
package com.pelraria.vehicleinfo.Data;

/**
 * One registration as cached under vehicles/<SERIES+NNNN>. The database stores each public field
 * as a child of that name, and the lookups read them back by these names.
 */
public class VehicleData {

    /**
     * Renaming a field renames the database child it is written to and read from, so entries
     * stored under the old name would no longer fill it.
     */
    public String date, regArea, ownerName, regDate, carName, vehicleClass, fuelType, chasiNum, engineNum;

    public VehicleData(String date, String regArea, String ownerName, String regDate, String carName,
                       String vehicleClass, String fuelType, String chasiNum, String engineNum) {
        this.date = date;
        this.regArea = regArea;
        this.ownerName = ownerName;
        this.regDate = regDate;
        this.carName = carName;
        this.vehicleClass = vehicleClass;
        this.fuelType = fuelType;
        this.chasiNum = chasiNum;
        this.engineNum = engineNum;
    }
}
