package Callelix;

// Older Java versions on macOS get the same handlers as MacIssues1_7.
public class MacIssues1_5 extends MacIssues1_7 {
}
