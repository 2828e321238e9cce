// Stand-in for the task callbacks library: something that can hand over a finished result.
package unnamed;

public interface ResultSource {
    Object getResult();
}
