/*
 * Example DTO that the mapper fills and reads for a department entry: ou names it, dn holds its
 * relative DN after a lookup, and people holds the Person objects of its members, or null when the
 * department is bound alone.
 */
package com.dalrevex.xmlmapper.example;

import com.dalrevex.xmlmapper.dto.XmlMapperDTO;

import java.util.List;

/**
 * Example DTO: a department (ou) holding its people.
 */
public class Department implements XmlMapperDTO {

	private String dn;
	private String ou;
	private String description;
	private List people;

	public Department() {
	}

	public Department(String ou, String description, List people) {
		this.ou = ou;
		this.description = description;
		this.people = people;
	}

	public String getDn() { return dn; }
	public void setDn(String dn) { this.dn = dn; }
	public String getOu() { return ou; }
	public void setOu(String ou) { this.ou = ou; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public List getPeople() { return people; }
	public void setPeople(List people) { this.people = people; }

	/**
	 * Includes the people list, so each member prints through Person.toString.
	 */
	public String toString() {
		return "Department[dn=" + dn + ", ou=" + ou + ", description=" + description + ", people=" + people + "]";
	}
}
