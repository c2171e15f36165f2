package Callelix;

// EpsGenome makes one; nothing of this class is called.
public class Roman {
}
