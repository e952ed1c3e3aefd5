package com.wellebex.lib.activity.gh;

/**
 * The doctor list of a department, which DepartmentRegisterActivity3 is.
 */
public class DepartmentRegisterActivity2 extends DepartmentRegisterActivity3 {
}
