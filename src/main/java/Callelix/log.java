package Callelix;

// Only the type of podCore.logg; nothing of this class is called.
public class log {
}
