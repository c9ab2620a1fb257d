/*
 * Serializable equipment record with the same eighteen String fields and accessors as Truck. The
 * only difference is that getSize returns "" instead of null. ToolsActivity keeps lists of these
 * records, matches one by getVEH() and passes its values through checkNull into the form. Because
 * checkNull and the tool-type step call methods on the returned values, a matched record needs
 * non-null values in those fields. No serialVersionUID is declared, so the runtime derives one
 * from the class shape; adding or removing fields changes it.
 */
package com.torvefen;

import java.io.Serializable;

public class Truck2 implements Serializable {

    /**
     * The field order here differs from Truck's (Size is last). This does not affect the
     * accessors.
     */
    String beacons,VEH, Business_Unit, Location, Equipment_Type, OPCO, Section, Equip_Details, Manufacutrer_number, Company_tool, Equiment_number_new, Equiment_number_old,
            Model_detail,  serial, assigned,owned_by,tool_type,Size;

    /**
     * ShowData compares this exact value, case-sensitively, with the trimmed text of ed_equip to
     * choose the record to show.
     */
    public String getVEH() {
        return VEH;
    }

    public void setVEH(String VEH) {
        this.VEH = VEH;
    }

    /**
     * Shown in ed_Beacon after checkNull, which turns the text "null" into "".
     */
    public String getBeacons() {
        return beacons;
    }

    public void setBeacons(String beacons) {
        this.beacons = beacons;
    }

    public String getBusiness_Unit() {
        return Business_Unit;
    }

    public void setBusiness_Unit(String business_Unit) {
        Business_Unit = business_Unit;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    /**
     * Fills ed_equip_type and is sent back under the "Type" key when the user saves.
     */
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

    /**
     * ShowData only prints this value; it does not put it into any field.
     */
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
     * A missing Size reads as "", so callers can call String methods on the result without a null
     * check. All the other getters here can still return null.
     */
    public String getSize() {
        if(Size==null){
            return "";
        }else{
            return Size;
        }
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
     * ShowData calls toString().trim() on this value, so the matched record must have a non-null
     * tool_type.
     */
    public String getTool_type() {
        return tool_type;
    }

    public void setTool_type(String tool_type) {
        this.tool_type = tool_type;
    }
}
