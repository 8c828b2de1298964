# Start-up script of the wadm shell: binds the wadm commands into the interpreter.
package require java
java::load com.sun.web.admin.cli.shelladapter.AdminExtension
