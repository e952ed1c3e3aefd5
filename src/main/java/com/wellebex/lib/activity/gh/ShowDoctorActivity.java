package com.wellebex.lib.activity.gh;

/**
 * The doctor list of a department, which DepartmentRegisterActivity3 is.
 */
public class ShowDoctorActivity extends DepartmentRegisterActivity3 {
}
