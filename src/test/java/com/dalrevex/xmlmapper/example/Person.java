/*
 * Example DTO for a person entry: cn and sn are its attributes, department names the ou it sits
 * under, and dn holds its relative DN, such as cn=alice,ou=sales, once it is read back.
 */
package com.dalrevex.xmlmapper.example;

import com.dalrevex.xmlmapper.dto.XmlMapperDTO;

/**
 * Example DTO: a person (cn) in a department (ou).
 */
public class Person implements XmlMapperDTO {

	private String dn;
	private String cn;
	private String sn;
	private String department;

	public Person() {
	}

	public Person(String cn, String sn, String department) {
		this.cn = cn;
		this.sn = sn;
		this.department = department;
	}

	public String getDn() { return dn; }
	public void setDn(String dn) { this.dn = dn; }
	public String getCn() { return cn; }
	public void setCn(String cn) { this.cn = cn; }
	public String getSn() { return sn; }
	public void setSn(String sn) { this.sn = sn; }
	public String getDepartment() { return department; }
	public void setDepartment(String department) { this.department = department; }

	/**
	 * department is left out of the printed form.
	 */
	public String toString() {
		return "Person[dn=" + dn + ", cn=" + cn + ", sn=" + sn + "]";
	}
}
