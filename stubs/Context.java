/**
 * Stand-in for the SMS billing SDK, which cannot be had. It is only the type that Resolver keeps
 * as its owner; the stand-in always answers unpaid.
 */
public class Context {
}
