/*
 * Plain data holder for one equipment record, made of eighteen String fields, each with a getter
 * and a setter. Every getter returns its field exactly as stored, so a field that was never set
 * reads as null. TruckAdapter and TruckSersAdapter list Truck objects and filter them by getVEH(),
 * which they lowercase. For that reason every Truck given to those adapters needs a non-null VEH.
 * Unlike Truck2, this class is not Serializable and has no null handling in getSize.
 */
package com.torvefen;

public class Truck {
    /**
     * The fields have package access, so other classes in com.torvefen can read or write them
     * directly without going through the accessors.
     */
    String beacons,VEH, Business_Unit, Location, Equipment_Type, OPCO, Section, Equip_Details, Manufacutrer_number, Company_tool, Equiment_number_new, Equiment_number_old,
            Model_detail, Size, serial, assigned,owned_by,tool_type;

    /**
     * VEH is the record's display and search key: both adapters show it as the row label and match
     * typed text against it.
     */
    public String getVEH() {
        return VEH;
    }

    public void setVEH(String VEH) {
        this.VEH = VEH;
    }

    public String getBeacons() {
        return beacons;
    }

    public void setBeacons(String beacons) {
        this.beacons = beacons;
    }

    public String getBusiness_Unit() {
        return Business_Unit;
    }

    /**
     * The parameter name differs from the field only in case, so this plain assignment targets the
     * field without needing this.
     */
    public void setBusiness_Unit(String business_Unit) {
        Business_Unit = business_Unit;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getEquipment_Type() {
        return Equipment_Type;
    }

    public void setEquipment_Type(String equipment_Type) {
        Equipment_Type = equipment_Type;
    }

    public String getOPCO() {
        return OPCO;
    }

    public void setOPCO(String OPCO) {
        this.OPCO = OPCO;
    }

    public String getSection() {
        return Section;
    }

    public void setSection(String section) {
        Section = section;
    }

    public String getEquip_Details() {
        return Equip_Details;
    }

    public void setEquip_Details(String equip_Details) {
        Equip_Details = equip_Details;
    }

    public String getManufacutrer_number() {
        return Manufacutrer_number;
    }

    public void setManufacutrer_number(String manufacutrer_number) {
        Manufacutrer_number = manufacutrer_number;
    }

    public String getCompany_tool() {
        return Company_tool;
    }

    public void setCompany_tool(String company_tool) {
        Company_tool = company_tool;
    }

    public String getEquiment_number_new() {
        return Equiment_number_new;
    }

    public void setEquiment_number_new(String equiment_number_new) {
        Equiment_number_new = equiment_number_new;
    }

    public String getEquiment_number_old() {
        return Equiment_number_old;
    }

    public void setEquiment_number_old(String equiment_number_old) {
        Equiment_number_old = equiment_number_old;
    }

    public String getModel_detail() {
        return Model_detail;
    }

    public void setModel_detail(String model_detail) {
        Model_detail = model_detail;
    }

    /**
     * Returns null when unset. Truck2.getSize returns "" in that case instead.
     */
    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getAssigned() {
        return assigned;
    }

    public void setAssigned(String assigned) {
        this.assigned = assigned;
    }

    public String getOwned_by() {
        return owned_by;
    }

    public void setOwned_by(String owned_by) {
        this.owned_by = owned_by;
    }

    /**
     * Returns the stored value unchanged, including null.
     */
    public String getTool_type() {
        return tool_type;
    }

    public void setTool_type(String tool_type) {
        this.tool_type = tool_type;
    }
}
